/*
 * Returns a device id kept in feuuid.txt under the data path. If reading it does not give a string
 * that FEString.isFine accepts, a random UUID is made and written there, so later launches reuse
 * that value.
 */
package sccp.fecore.base;

import java.util.UUID;

public class FEUUID {
   public static String GetUUIDString(){
       String uuidFile = String.format("%s/feuuid.txt",FEAndroidFile.DataPath);
       String uuidString = FEFile.read(uuidFile);
       if ( !FEString.isFine(uuidString) ){
           uuidString = UUID.randomUUID().toString();
           FEFile.write(uuidFile,uuidString);
       }
       return uuidString;
   }
}

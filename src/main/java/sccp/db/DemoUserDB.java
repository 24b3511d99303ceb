package sccp.db;

import sccp.fecore.db.FEStdDB;

/**
 * Rows of the standard data table (id,key,value,expire_time), keyed by id, as DemoUserLogic reads
 * them.
 */
public class DemoUserDB extends FEStdDB {
}

/*
 * Gathers the SDK's integer codes into nested classes, one per kind of value: errors, messages,
 * connection states, node, device and stream types, abilities, codecs, PTZ, configuration,
 * packets, record types, playback and file operations. The codes are plain ints, so one number
 * means different things in different groups (1 is an unknown error, a connect notification, an
 * area node and a DVR), and a reader must know which group a field draws from. AbilityOpt and
 * enPlat_Record_Type hold single-bit values that can be OR-ed together. Groups without public are
 * visible only inside this package.
 */
package com.beldevo.sdk.network;

public class SDKDefs {

	/**
	 * Codes 0 to 17; 0 is the only success value and every other value names a failure.
	 */
	public class ErrorCode
	{
		public static final int PLAT_SUCCESS = 0;
		public static final int PLAT_ERROR_UNKNOWN = 1;					//未知错误
		public static final int PLAT_ERROR_NOINIT = 2;					//未初始化
		public static final int PLAT_ERROR_NO_LOGIN = 3;					//未登录
		public static final int PLAT_ERROR_PASSWORD = 4;					//密码错误
		public static final int PLAT_ERROR_NOENOUGHPRI= 5;				//权限不足
		public static final int PLAT_ERROR_FAIL_CONNECT = 6;				//连接服务器失败
		public static final int PLAT_ERROR_NO_USER = 7;					//用户不存在
		public static final int PLAT_ERROR_USER_LOCKED = 8;				//用户被锁定
		public static final int PLAT_ERROR_USER_ALREADAY_LOGIN = 9;		//用户已经登录
		public static final int PLAT_ERROR_DISK_SPACE_NO_ENOUGH = 10;		//磁盘空间不足
		public static final int PLAT_ERROR_NODE_NET_DISCONNECT = 11;		//节点已经与平台断开网络连接
		public static final int PLAT_ERROR_NODE_NET_OFFLINE = 12;			//节点已离线
		public static final int PLAT_ERROR_INVALID_PARAM = 13;			//无效参数
		public static final int PLAT_ERROR_NO_SUPPORT = 14;				//当前操作不支持
		public static final int PLAT_ERROR_DEVICE_BUSY = 15;				//设备忙
		public static final int PLAT_ERROR_DEV_PLAYSTREAM = 16; 			//设备请求视频流失败
		public static final int PLAT_ERROR_NO_RECORDDATA = 17;			//没有录像文件
		
	}
	
	/**
	 * Message kinds 1 to 7; MSGTYPE_LIVEPLAY results are parsed by StreamPlayMsgResult and
	 * MSGTYPE_PRESETINFO results by PresetMsgResult.
	 */
	class PlatMsgType{
		static final int MSGTYPE_CONNECT_NTF = 1;      //连接平台、登录平台结果通知
		static final int MSGTYPE_RESLIST_NTF = 2;   //获取资源树结果通知（内部自动调用）
		static final int MSGTYPE_LIVEPLAY = 3;      //开启视频流的结果
		static final int MSGTYPE_PRESETINFO =4;//预置点的一些操作结果
		static final int MSGTYPE_CRUISEINFO = 5;     //巡航操作结果通知，如果是新增或者删除巡航的结果
		static final int MSGTYPE_CONFIG = 6;      //设置编码信息等结果
		static final int MSGTYPE_PLAYBACK_NTF = 7;   //录像控制结果，开始录像，停止录像，查找录像，下载录像过程中的回调通知
	}
	
	/**
	 * Values follow a login in order: connect attempt 1 with outcome 2 or 3, login attempt 4 with
	 * outcome 5 or 6, plus 0 for not logged in and 7 for disconnected.
	 */
	class PlatConnectState{
		static final int PLAT_NOLOGIN = 0;				//未登录
		static final int PLAT_CONNECTING = 1;				//正在连接服务器
		static final int PLAT_CONNECT_FAIL = 2;			//连接服务器失败
		static final int PLAT_CONNECT_SUCCESS = 3;			//连接服务器成功
		static final int PLAT_LOGINING = 4;				//正在登录
		static final int PLAT_LOGIN_FAIL = 5;				//登录失败
		static final int PLAT_LOGIN_SUCCESS = 6;			//登录成功
		static final int PLAT_DISCONNECT = 7;				//断开连接
		}
	
	/**
	 * 0 means no type; 1 to 4 are kinds of tree node.
	 */
	public class NodeType
	{
		public static final int NODETYPE_NONE = 0;
		public static final int NODETYPE_AREA = 1;		//区域
		public static final int NODETYPE_DEVICE = 2;	//设备
		public static final int NODETYPE_CHANNEL = 3;	//通道
		public static final int NODETYPE_SENSOR = 4; 	//报警输入
	}
	
	/**
	 * 0 means no device type; 1 to 7 each name one kind of device.
	 */
	public class PlatDevType
	{
		public static final int DEVTYPE_NONE = 0;
		public static final int DEVTYPE_DVR = 1;		//DVR
		public static final int DEVTYPE_MDVR = 2;		//车载设备
		public static final int DEVTYPE_NVR = 3;		//NVR
		public static final int DEVTYPE_IPC = 4;		//IPC 
		public static final int DEVTYPE_HIK = 5;	
		public static final int DEVTYPE_DAHUA = 6;	
		public static final int DEVTYPE_ONVIF = 7;
	}
	
	/**
	 * Starts at 0 with create, so unlike most groups here 0 is a real operation, not an empty
	 * value.
	 */
	public class PlatNodeOptType
	{
		public static final int NODEOPTTYPE_CREATE = 0;			//创建节点
		public static final int NODEOPTTYPE_DELETE = 1;			//删除节点
		public static final int NODEOPTTYPE_CHANGENAME = 2;		//更改节点名字
		public static final int NODEOPTTYPE_UPDATESTATE = 3;	//更新节点在线状态
		public static final int NODEOPTTYPE_UPDATE_DEVAREA = 4; //更新通道所属设备的节点名
	}
	
	/**
	 * 0 is the empty stream type; main stream is 1 and sub stream 2.
	 */
	class StreamType{
		static final int PLAT_STREAM_NULL=0;//实时流类型
		static final int PLAT_LIVE_MAIN_STREAM=1;//主码流
		static final int PLAT_LIVE_SUB_STREAM=2;//子码流
	}
	
	//设备或通道能力
	public class AbilityOpt
	{
		//通道能力
		public static final int CHANNEL_ABILITY_AUDIO          = 0x01;//音频能力
		/**
		 * Channel abilities are single bits, so a channel's ability word is their OR: audio plus
		 * presets is 0x01 | 0x08 = 0x09, tested with (mask & CHANNEL_ABILITY_PRESETPOINT) != 0.
		 */
		public static final int CHANNEL_ABILITY_PTZ 		   = 0x02;//PTZ能力
		public static final int CHANNEL_ABILITY_CURISELINE     = 0x04;//巡航路线能力
		public static final int CHANNEL_ABILITY_PRESETPOINT    = 0x08;//预置点能力
		public static final int CHANNEL_ABILITY_ENCODEINFOCFG  = 0x10;//视频编码管理配置能力
		public static final int CHANNEL_ABILITY_COLORREGULATE  = 0x20;//视频图像属性配置能力
		public static final int CHANNEL_ABILITY_IMAGEDISPLAY   = 0x40;//视频图像显示能力
		/**
		 * The channel bits use all eight values 0x01 to 0x80; DEVICE_ABILITY_TALK reuses 0x01, so
		 * a device mask and a channel mask cannot be read with the same set of constants.
		 */
		public static final int CHANNEL_ABILITY_STREAMTOFILE   = 0x80;//流分离为录像文件能力
		//设备能力
		public static final int DEVICE_ABILITY_TALK            = 0x01;//双向语音对讲能力
	}
	
	/**
	 * Video codes are 1 to 4 and audio codes 100 to 109; the ranges do not overlap, so a value of
	 * 100 or more is an audio codec.
	 */
	class enPlat_CodecType
	{
		//视频格式定义
		static final int CODEC_VIDEO_H264   = 0x01;	//H264
		static final int CODEC_VIDEO_H265   = 0x02;	//H265
		static final int CODEC_VIDEO_MJPEG  = 0x03;	//MJPEG
		static final int CODEC_VIDEO_HIK    = 0x04;	//海康视频
		//音频格式定义
		static final int CODEC_AUDIO_PCM    = 100;
		static final int CODEC_AUDIO_G711a  = 101;
		static final int CODEC_AUDIO_G711u  = 102;
		static final int CODEC_AUDIO_G722   = 103;
		static final int CODEC_AUDIO_G729   = 104;
		static final int CODEC_AUDIO_MP3    = 105;
		static final int CODEC_AUDIO_AAC    = 106;
		static final int CODEC_AUDIO_HI_ADPCM = 107;
		static final int CODEC_AUDIO_HI_G711a = 108;
		static final int CODEC_AUDIO_HI_G711u = 109;
		
	}
	
	//云台控制命令
	public class PlatPTZControl
	{
		/**
		 * Stop is 100, outside the 1 to 14 movement and lens range; preset commands are 101 to 105
		 * and cruise commands 106 to 111, so a command's group follows from its range.
		 */
		public static final int PTZ_CONTROL_STOP		     = 100;//停止
		public static final int PTZ_CONTROL_TOP              = 1;//向上
		public static final int PTZ_CONTROL_BOTTOM           = 2;//向下
		public static final int PTZ_CONTROL_LEFT             = 3;//向左
		public static final int PTZ_CONTROL_RIGHT            = 4;//向右
		public static final int PTZ_CONTROL_LEFT_TOP         = 5;//向左上
		public static final int PTZ_CONTROL_LEFT_BOTTOM      = 6;//向左下
		public static final int PTZ_CONTROL_RIGHT_TOP        = 7;//向右上
		public static final int PTZ_CONTROL_RIGHT_BOTTOM     = 8;//向右下
		public static final int PTZ_CONTROL_FOCUSNEAR        = 9;//调焦近
		public static final int PTZ_CONTROL_FOCUSFAR         = 10;//调焦远
		public static final int PTZ_CONTROL_ZOOMIN           = 11;//变倍小
		public static final int PTZ_CONTROL_ZOOMOUT          = 12;//变倍大
		public static final int PTZ_CONTROL_IRISOPEN         = 13;//光圈小
		public static final int PTZ_CONTROL_IRISCLOSE        = 14;//光圈大
		public static final int PTZ_CONTROL_PRESETADD        = 101;//预置位增加
		public static final int PTZ_CONTROL_PRESETGET        = 102;//预置位获取
		public static final int PTZ_CONTROL_PRESETDEL        = 103;//预置位删除
		public static final int PTZ_CONTROL_PRESETMODIFY     = 104;//预置位更改
		public static final int PTZ_CONTROL_PRESETGO         = 105;//转到预置位
		public static final int PTZ_CONTROL_CRUISEADD        = 106;//巡航增加
		public static final int PTZ_CONTROL_CRUISEDEL        = 107;//巡航删除
		public static final int PTZ_CONTROL_CRUISEMODIFY     = 108;//巡航更改
		public static final int PTZ_CONTROL_CRUISEGET        = 109;//巡航获取
		public static final int PTZ_CONTROL_CRUISEGO         = 110;//云台巡航操作
		public static final int PTZ_CONTROL_CRUISESTOP       = 111;//云台巡航操作
	}
	
	//获取或设置配置信息操作类型
	public class PlatConfigOpt
	{
		/**
		 * Each get is even and its set is the next odd value: 300/301 for OSD, 302/303 for stream
		 * quality.
		 */
		public static final int CONFIG_GETOSD     		= 300; //获取OSD
		public static final int CONFIG_SETOSD           = 301; //设置OSD
		public static final int CONFIG_GETQUALITY     	= 302; //获取码流信息配置
		public static final int CONFIG_SETQUALITY 		= 303; //设置码流信息配置
	}
	/**
	 * 1 marks a video packet and 2 an audio packet.
	 */
	public class PlatPacketType
	{
		public static final int PACTET_TYPE_VIDEO					= 1;//视频包
		public static final int PACTET_TYPE_AUDIO                   = 2;//音频包
	}
	/**
	 * Single bits that combine by OR, so motion plus alarm recording is 0x0004 | 0x0008 = 0x000C;
	 * ALL sets all sixteen low bits, including bits no constant here uses.
	 */
	public class enPlat_Record_Type
	{
		public static final int PLATREC_TYPE_NULL               = 0x0000;//无录像类型
		public static final int PLATREC_TYPE_MANUAL             = 0x0001;//手动录像
		public static final int PLATREC_TYPE_SCHEDULE			= 0x0002;//定时录像
		public static final int PLATREC_TYPE_MOTION             = 0x0004;//移动录像
		public static final int PLATREC_TYPE_SENSOR				= 0x0008;//报警录像 
		public static final int PLATREC_TYPE_VLOSS              = 0x0010;//视频丢失录像
		public static final int PLATREC_TYPE_OVERSPEED          = 0x0020;//超速
		public static final int PLATREC_TYPE_OVERBOUND          = 0x0040;//越界
		public static final int PLATREC_TYPE_OSC			    = 0x0080;//遮挡
		public static final int PLATREC_TYPE_AVD			    = 0x0100;//视频诊断
		public static final int PLATREC_TYPE_PEA_TRIPWIRE	    = 0x0200;//越界
		public static final int PLATREC_TYPE_PEA_PERIMETER		= 0x0400;//地界
		public static final int PLATREC_TYPE_ALL				= 0xFFFF;//所有时间录像
	}
	
	/**
	 * Codes 0 to 3 with no empty value; 0 is pause.
	 */
	class enPlayBack_ControlCmd
	{
		static final int PLAYBACK_CMD_PAUSE	 = 0;//暂停
		static final int PLAYBACK_CMD_RESUME = 1;//恢复
		static final int PLAYBACK_CMD_FAST	 = 2;//快放
		static final int PLAYBACK_CMD_SLOW	 = 3;//慢放
	}
	
    /**
     * 0 is the empty value; 3 reports that a live stream was closed abnormally.
     */
    public class PlatPalyMsgType{
    	public static final int PLAT_PLAYOPT_NULL=0;
    	public static final int PLAT_PLAYOPT_REALSTREAM=1;//实时流
    	public static final int PLAT_PLAYOPT_TALK=2;//语音对讲
    	public static final int PLAT_PLAYOPT_STREAM_EXCEPTION_CLOSE=3;//实时流异常关闭通知
    }
    
    /**
     * Start and end codes pair up: 1 and 2 for playback, 3 and 4 for download, with 0 for a file
     * search.
     */
    public class RecFileOptTYPE
    {
    	public static final int RECOPT_SEARCHERFILE = 0;// 搜索录像文件
    	public static final int RECOPT_STARTPLAYBACK = 1;// 开始录像回放
    	public static final int RECOPT_PLAYBACK_END = 2;// 录像回放结束
    	public static final int RECOPT_STARTDOWNLOAD = 3;//开始录像下载
    	public static final int RECOPT_DOWNLOAD_END = 4;//录像下载结束
    }

}

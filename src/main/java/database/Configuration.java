package database;

/**
 * 配置文件
 *
 */
public class Configuration {
	// 数据库名
	public static final String DB_NAME = "city.db";

	// 数据库版本
	public static final int DB_VERSION = 1;

	// 数据库路径
	public static final String DB_PATH = "schema";

	// 初始版本
	public static int oldVersion = -1;
}

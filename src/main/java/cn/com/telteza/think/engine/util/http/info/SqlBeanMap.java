/*
 * Holds what ConfigurationDb reads: the create statements as a list in document order, and the
 * other statements keyed by name.
 */
package cn.com.telteza.think.engine.util.http.info;

import java.util.List;
import java.util.Map;

public class SqlBeanMap {

	private List<String> createSqlList;

	private Map<String, String> sqlMap;

	public Map<String, String> getConfigMap() {
		return sqlMap;
	}

	/**
	 * @return createSqlList
	 */
	public List<String> getCreateSqlList() {
		return createSqlList;
	}

	/**
	 * 根据执行策略键值获取相应的SQL.
	 * 
	 * @param key
	 *            执行策略键值.
	 * 
	 * @return 相应的SQL.
	 */
	public String getSql(String key) {
		// Returns null for an unknown key, and throws a NullPointerException if setSql was never
		// called.
		return sqlMap.get(key);
	}

	/**
	 * @param createSqlList
	 *            要设置的 createSqlList
	 */
	public void setCreateSqlList(List<String> createSqlList) {
		this.createSqlList = createSqlList;
	}

	public void setSql(Map<String, String> sqlMap) {
		this.sqlMap = sqlMap;
	}

}

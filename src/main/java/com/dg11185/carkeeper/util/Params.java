/*
 * Builds a query string one pair at a time: addData("a","1") then addData("b","2") gives ?a=1&b=2,
 * with values appended unencoded.
 */
package com.dg11185.carkeeper.util;

/*
 * 请求参数类，线程不安全，必须单线程操作
 */
public class Params {
	public StringBuilder build;
	
	public Params(){}
	
	public void addData(String key, String value) {
		if(build == null) {
			build = new StringBuilder();
		}
		
		// After clear the buffer is empty, so the next pair starts with ? again.
		if(build.length()==0) {
			build.append("?");
		} else {
			build.append("&");
		}
		
		build.append(key);
		build.append("=");
		build.append(value);
	}
	
	public void clear() {
		if(build != null && build.length()>0) {
			build.delete(0, build.length());
		}
	}
	
	public String getData() {
		return build!=null ? build.toString() : "";
	}
}

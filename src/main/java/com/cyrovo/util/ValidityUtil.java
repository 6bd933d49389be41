package com.cyrovo.util;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * 合法性检查工具
 */
public class ValidityUtil {

	/**
	 * 检查字符串是否是特殊字符
	 * @param so 简单字符串
	 * @return true:是特殊字符，false:不是特殊字符
	 */
	public static boolean isEmptySpecialString(String so){
		// Null, blank, and the literal text "null" or "undefined" (after trimming) all count as
		// empty.
		if(so==null||"".equals(so.trim())||"null".equals(so.trim())||"undefined".equals(so.trim())) return true;
		return false;
	}

	/**
	 * 检查对象是否空
	 * @param obj 对象
	 * @return true:对象为空,false:对象值合法
	 */
	public static boolean isEmptyObj(Object obj){
		// A null fails the instanceof test and falls through to the null check; non-String
		// objects, empty collections and empty arrays count as present.
		if (obj instanceof String){
			if ("".equals(obj.toString().trim())) return true;
		} else if(obj == null){
			return true;
		}
		return false;
	}

	/**
	 * 检查多个对象只要有一个是空就返回true
	 * @param obj 对象
	 * @return true:对象有一个为空,false:对象值都合法
	 */
	public static boolean isEmptyObj(Object... obj){
		// Short-circuits on the first empty argument; an empty argument list returns false.
		for(Object ob : obj){
			if(isEmptyObj(ob)) return true;
		}
		return false;
	}
	
	/**
	 * 检查数组是否为空
	 * @param obj 数组
	 * @return true:数组为空,false:数组有值
	 */
	public static boolean isEmptyArray(Object[] obj){
		// A null array and a zero-length array are both treated as empty.
		if(null == obj || obj.length == 0 ) return true;
		return false;
	}
	
	/**
	 * 检查多个数组只要有一个是空就返回true
	 * @param obj 对象
	 * @return true:数组有一个为空,false:数组值都合法
	 */
	public static boolean isEmptyArray(Object[]... obj){
		for(Object[] ob : obj){
			if(isEmptyArray(ob)) return true;
		}
		return false;
	}
	
	/**
	 * 检查集合是否为空
	 * @param obj 集合
	 * @return true:集合为空,false:集合有值
	 */
	public static <E extends Collection<Object>> boolean isEmptyArray(E obj){
		// A null collection is caught by isEmptyObj before isEmpty() is called.
		if(!isEmptyObj(obj) && !obj.isEmpty()) return false;
		return true;
	}
	
	/**
	 * 检查多个集合只要有一个是空就返回true
	 * @param obj 集合
	 * @return true:集合有一个为空,false:集合值都合法
	 */
	public static <E extends Collection<Object>> boolean isEmptyArray(E... obj){
		// Every call to this overload prints "++" to standard output.
		System.out.println("++");
		for(E ob : obj){
			if(isEmptyArray(ob)) return true;
		}
		return false;
	}
	
	/**
	 * 全面检查对象否空
	 * @param obj 对象
	 * @return true:对象为空,false:对象有值
	 */
	public static boolean isEmptyALL(Object obj){
		// Null is checked first so the instanceof and getClass() branches never see null.
		if(obj == null){
			return true;
		} else if (obj instanceof String){
			if ("".equals(obj.toString().trim())) return true;
		} else if(obj instanceof Collection<?>) {
			//集合
			if(((Collection<?>) obj).isEmpty()) return true;
		} else if(obj.getClass().isArray()){
			//数组
			if(Array.getLength(obj)==0) return true;
		}
		return false;
	}
	
	/**
	 * 全面检查多个对象只要有一个为空
	 * @param obj 对象
	 * @return true:有对象为空,false:所有对象都有值
	 */
	public static boolean isEmptyALL(Object... obj){
		// Stops at the first empty argument; no arguments yields false.
		for(Object ob : obj){
			if(isEmptyALL(ob)) return true;
		}
		return false;
	}
	
	
}

/*
 * Calls one public static method, found by name through reflection, once for each element of a
 * list, passing that element and a shared data object. Lookup and access failures are only logged,
 * while exceptions thrown by the callback are rethrown.
 */
package com.hg.android.chipmunk;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class cpArray {

/**
 * 对列表中的每一个对象执行某个静态方法
 * @param array 对象列表
 * @param clazz 执行方法的静态类
 * @param functionName 方法名称
 * @param data 传递参数的数据 void functionName(Object arrayObj, Object data)
 */
	public static void cpArrayEach(ArrayList array, Class clazz, String functionName, Object data)
	{
		Method method = null;

		try
		{
			// getMethod sees only public methods, including inherited ones, and the parameter
			// types must be exactly (Object, Object).
			method = clazz.getMethod(functionName, Object.class, Object.class);
		}
		catch (NoSuchMethodException e)
		{
			// When the lookup fails, method stays null and the loop below is skipped, so no
			// element is visited.
			Log.e("cp", "Cannot find method: " + functionName);
		}

		if (method != null)
		{
			try
			{
				for (java.lang.Object object : array)
				{
					// The receiver is null, so the method must be static; an instance method would
					// cause invoke to throw NullPointerException.
					method.invoke(null, object, data);
				}

			}
			catch (InvocationTargetException e)
			{
				Log.e("cp", "Cannot invoke method " + functionName);
				// Rethrows the callback's own exception wrapped in a RuntimeException, which stops
				// iteration at that element.
				throw new RuntimeException(e.getCause());
			}
			catch (IllegalAccessException e)
			{
				Log.e("cp", "Cannot access method " + functionName);
			}

		}

	}

}

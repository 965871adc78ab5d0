package com.hg.android.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL10 context the host (Android's GL thread) hands the renderer. No GL
 * exists under Robolectric: this context draws nothing and answers what the code asks of it —
 * its renderer string, new texture names, and integer limits. Every other call does nothing and
 * returns zero.
 */
public class GL10Stub implements InvocationHandler {

	public static final String RENDERER = "GL10 stand-in";

	/** texture names are never given twice, not even by two contexts */
	private static int lastTextureName;

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class }, new GL10Stub());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "glGetString":
			return (Integer) args[0] == GL10.GL_RENDERER ? RENDERER : "";
		case "glGenTextures": {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				names[(Integer) args[2] + i] = ++lastTextureName;
			return null;
		}
		case "glGetIntegerv":
			if (args[1] instanceof int[])
				((int[]) args[1])[(Integer) args[2]] = (Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE ? 2048 : 0;
			return null;
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		case "toString":
			return RENDERER;
		default:
			Class<?> r = method.getReturnType();
			return r == int.class ? (Object) 0 : r == boolean.class ? (Object) false : null;
		}
	}
}

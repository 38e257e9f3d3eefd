/*
 * Stand-in for the device's OpenGL ES 1.1: one object that is GL10, GL11 and GL11Ext at once. It
 * draws nothing; it hands out texture names on glGenTextures and records every call it receives.
 */
package device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class RecordingGL implements InvocationHandler {
	/** Each call as its method name followed by its arguments. */
	public final List<Object[]> calls = new ArrayList<Object[]>();
	private int nextName = 1;

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, this);

	public synchronized Object invoke(Object proxy, Method m, Object[] args) {
		Object[] call = new Object[1 + (args == null ? 0 : args.length)];
		call[0] = m.getName();
		if (args != null)
			System.arraycopy(args, 0, call, 1, args.length);
		calls.add(call);
		if (m.getName().equals("glGenTextures")) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				names[(Integer) args[2] + i] = nextName++;
		}
		// Queries return false, 0, an empty string or null, so glGetString gives no driver text
		// and glGetIntegerv leaves its array unfilled, unlike a real GL.
		Class<?> r = m.getReturnType();
		if (r == boolean.class)
			return false;
		if (r == int.class)
			return 0;
		if (r == String.class)
			return "";
		return null;
	}

	/** The recorded calls of one method. */
	public synchronized List<Object[]> calls(String name) {
		List<Object[]> out = new ArrayList<Object[]>();
		for (Object[] c : calls)
			if (c[0].equals(name))
				out.add(c);
		return out;
	}
}

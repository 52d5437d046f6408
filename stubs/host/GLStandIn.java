// Stand-in for the device's OpenGL ES 1.x (GL10), which the host here does not have: whatever
// plays the host hands it to the renderer callbacks. Every call does nothing and returns the
// default value, except glGenTextures, which hands out new texture names.
package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class GLStandIn {

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new InvocationHandler() {
			private int lastTextureName;

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("glGenTextures") && args.length == 3) {
					int[] textures = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++)
						textures[(Integer) args[2] + i] = ++lastTextureName;
				} else if (name.equals("equals")) {
					return proxy == args[0];
				} else if (name.equals("hashCode")) {
					return System.identityHashCode(proxy);
				} else if (name.equals("toString")) {
					return "GLStandIn";
				}
				Class<?> type = method.getReturnType();
				if (type == int.class)
					return 0;
				if (type == boolean.class)
					return false;
				return null;
			}
		});
	}
}

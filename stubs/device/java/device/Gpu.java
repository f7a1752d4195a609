// Stand-in for the device's GPU: a GL20 (and the GL10 the renderer is handed) that accepts every call.
package device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class Gpu implements InvocationHandler {
    private int lastId;

    /** A GL20 that is also a GL10: names come from one counter, shaders compile, programs link. */
    public static GL20 create() {
        return (GL20) Proxy.newProxyInstance(Gpu.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class}, new Gpu());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.startsWith("glGen") && !name.equals("glGenerateMipmap") || name.startsWith("glCreate")) {
            if (type == int.class) return ++lastId;
            IntBuffer ids = (IntBuffer) args[1];
            for (int i = 0; i < (int) args[0]; i++) ids.put(ids.position() + i, ++lastId);
            return null;
        }
        switch (name) {
            case "glGetShaderiv":
            case "glGetProgramiv": {
                // compile, link and validate status "ok"; no active attributes or uniforms to list
                int pname = (int) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS ? 0 : 1);
                return null;
            }
            // Queries other than these two give 0 in this stub, where a driver reports its real
            // limits and state.
            case "glGetIntegerv": {
                int pname = (int) args[0];
                ((IntBuffer) args[1]).put(0, pname == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : pname == GL20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0);
                return null;
            }
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
        }
        if (type == String.class) return name.equals("toString") ? "Gpu" : "";
        if (type == boolean.class) return Boolean.FALSE;
        if (type == int.class) return 0;
        return null;
    }
}

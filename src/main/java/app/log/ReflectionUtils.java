/*
 * Finds public methods by name and invokes them reflectively, turning access and argument problems
 * into a false or default result. Errors and unchecked exceptions thrown by the invoked method
 * itself still propagate unwrapped.
 */
package app.log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectionUtils {
    
    /**
     * @param instance if null, the method is "static"
     */
    public static boolean invokeMethod(Object instance, Method method, Object[] retval, Object... args) {
        if (null != retval && retval.length > 0) {
            // Cleared first so a failed call never leaves an earlier value in the slot.
            retval[0] = null;
        }
        if (null == method) {
            return false;
        }
        try {
            Object val = method.invoke(instance, args);
            if (null != retval && retval.length > 0) {
                retval[0] = val;
            }
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            // Only checked exceptions from the target become false; Error and RuntimeException are
            // rethrown as themselves.
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                return false;
            }
        }
    }

    public static Method findMethodOf(Object instance, String methodName) {
        // instance must be non-null, since getClass() on null throws.
        return findMethodInClass(instance.getClass(), methodName);
    }
    
    /**
     * Searches public methods, inherited ones included, and returns null when none or more than
     * one has the name, as with an overloaded method.
     */
    public static Method findMethodInClass(Class cls, String methodName) {
        if (null == cls) {
            return null;
        }
        
        Method res = null;
        for (Method newMethod : cls.getMethods()) {
            if (newMethod.getName().equals(methodName)) {
                if (res != null) {
                    // More than one public method has this name; the lookup
                    // does not disambiguate by argument types.
                    return null;
                }
                res = newMethod;
            }
        }
        return res;
    }
    
    /**
     * @param instance if null, the method is "static"
     */
    public static Object invokeMethodOrDefault(Object instance, Method method, Object defaultValue, Object... args) {
        Object[] retval = new Object[] { defaultValue };
        if (!invokeMethod(instance, method, retval, args)) {
            return defaultValue;
        } else {
            // On success the method's own result is returned, even when it is null as for a void
            // method, rather than defaultValue.
            return retval[0];
        }
    }


}

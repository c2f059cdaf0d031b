/*
 * Finds every top-level class in the binding package by listing the class files beside
 * ChipBinding.class, and adds one binding from the databinding package. Each ViewBinding among
 * them is inflated under the app theme. inflate() picks the binding's own static inflate overload
 * by its parameter count, so no code is needed per class. Failures are collected rather than
 * thrown at once, so one run reports every broken binding. The final count of 81 also fails the
 * test when a binding is added or removed, or no longer inflates.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import app.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every binding that inflates a layout does so under the app's theme: a missing layout, id,
 * view class or resource, or a view of another class than the binding casts to, fails it.
 */
@RunWith(AppTestRunner.class)
public class BindingInflationTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // Wrapping the application in AppTheme makes theme attributes referenced by the layouts
        // resolve against the app's theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), res.R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The directory is found through the class file's URI, so this listing works only when the
        // classes are loaded from files on disk.
        File dir = new File(ChipBinding.class.getResource("ChipBinding.class").toURI()).getParentFile();
        TreeSet<String> names = new TreeSet<>();
        for (String file : dir.list()) {
            // Names containing $ are nested or anonymous classes and are skipped; the TreeSet
            // keeps the names unique and sorted, so failures are listed in a fixed order.
            if (file.endsWith(".class") && !file.contains("$")) {
                names.add(file.substring(0, file.length() - ".class".length()));
            }
        }
        // The order-progress screen's binding lives in the databinding package.
        names.add("databinding.OrderProgressOnMapBinding");
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (String name : names) {
            // Names read from the directory get the package prefix; the one added name already
            // contains a dot and is loaded as written.
            Class<?> type = Class.forName(name.contains(".") ? name : "app.ui.binding." + name);
            // Classes in the package that are not ViewBindings are skipped without counting.
            if (!ViewBinding.class.isAssignableFrom(type)) {
                continue;
            }
            // Each binding gets a fresh parent, so no views from an earlier inflation stay in it.
            FrameLayout parent = new FrameLayout(context);
            try {
                ViewBinding binding = inflate(type, inflater, parent);
                // A binding with no inflate method is skipped and not counted.
                if (binding == null) {
                    continue;
                }
                binding.getRoot();
                inflated++;
            } catch (InvocationTargetException e) {
                failures.add(name + ": " + e.getCause());
            }
        }
        assertEquals(new ArrayList<String>(), failures);
        // This number must change whenever a binding with an inflate method is added or removed.
        assertEquals(81, inflated);
    }

    /** Through the binding's own inflate method; null for a binding that only binds. */
    private static ViewBinding inflate(Class<?> type, LayoutInflater inflater, ViewGroup parent) throws Exception {
        // getMethods() lists public methods, including the static inflate overloads. The
        // three-argument form gets false, so the parent only supplies layout parameters and the
        // view is not attached to it.
        for (Method m : type.getMethods()) {
            if (!m.getName().equals("inflate")) {
                continue;
            }
            Class<?>[] p = m.getParameterTypes();
            if (p.length == 3) {
                return (ViewBinding) m.invoke(null, inflater, parent, false);
            }
            // A two-argument overload is called with the parent alone.
            if (p.length == 2) {
                return (ViewBinding) m.invoke(null, inflater, parent);
            }
        }
        // The one-argument form is tried only when no two- or three-argument overload exists. A
        // one-argument inflate met in the loop above falls through to here.
        try {
            return (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}

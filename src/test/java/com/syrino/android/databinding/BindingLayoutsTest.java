package com.syrino.android.databinding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

/**
 * Inflates the layout of every binding class of the app through the class's own inflate(), which
 * binds each view it names: a missing view or a view of another type fails here.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BindingLayoutsTest
{
    private final String bindingName;

    public BindingLayoutsTest(String bindingName)
    {
        this.bindingName = bindingName;
    }

    @Parameters(name = "{0}")
    public static Collection<Object[]> bindings() throws Exception
    {
        List<Object[]> names = new ArrayList<>();
        // the package's folder in classes/ (test-classes/ holds one too, with this test only)
        Enumeration<URL> folders = ClassLoader.getSystemClassLoader().getResources("com/syrino/android/databinding/");
        while (folders.hasMoreElements())
        {
            String[] files = new File(folders.nextElement().getPath()).list();
            for (String file : files == null ? new String[0] : files)
            {
                if (file.endsWith("Binding.class"))
                {
                    names.add(new Object[]{file.substring(0, file.length() - ".class".length())});
                }
            }
        }
        assertFalse("no compiled binding classes", names.isEmpty());
        return names;
    }

    @Test
    public void inflatesAndBinds() throws Exception
    {
        Class<?> binding = Class.forName("com.syrino.android.databinding." + bindingName);
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.AppTheme));
        FrameLayout parent = new FrameLayout(inflater.getContext());
        ViewBinding result;
        try
        {
            Method inflate = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            result = (ViewBinding) inflate.invoke(null, inflater, parent, true);
        }
        catch (NoSuchMethodException mergeRoot)
        {
            // a <merge> layout is inflated into its parent, which becomes the binding's root
            Method inflate = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
            result = (ViewBinding) inflate.invoke(null, inflater, parent);
        }
        View root = result.getRoot();
        assertNotNull(root);
        assertSame(parent, root == parent ? parent : root.getParent());
    }
}

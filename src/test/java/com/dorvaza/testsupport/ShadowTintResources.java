package com.dorvaza.testsupport;

import android.content.Context;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * AppCompat's TintResources uses the deprecated Resources constructor, which takes the JVM's system
 * class loader instead of the sandbox's; inflating an indeterminate ProgressBar then fails. This
 * runs the real constructor and hands the sandbox's loader to the new Resources.
 */
@Implements(className = "android.support.v7.widget.TintResources", isInAndroidSdk = false)
public class ShadowTintResources extends ShadowResources {

    @Implementation
    protected void __constructor__(Context context, Resources res) {
        Object self = realResources();
        Shadow.invokeConstructor(self.getClass(), self,
                ClassParameter.from(Context.class, context), ClassParameter.from(Resources.class, res));
        ReflectionHelpers.setField(Resources.class, self, "mClassLoader", Resources.class.getClassLoader());
    }

    private Object realResources() {
        return ReflectionHelpers.getField(this, "realResources");
    }
}

package com.dorvaza.testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Leaves org.apache.http to the httpclient jar: android-all still ships a few legacy classes of
 * that package, which clash with DefaultHttpClient when the sandbox loads them. The stand-in server
 * (and the Gson it answers with) is loaded once outside the sandboxes, so one server with one
 * state serves every test.
 */
public class SocialTestRunner extends RobolectricTestRunner {

    public SocialTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("com.dorvaza.stubs.")
                .doNotAcquirePackage("com.google.gson.")
                .build();
    }
}

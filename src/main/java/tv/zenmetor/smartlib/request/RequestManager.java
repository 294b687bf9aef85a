/*
 * Calls the getURL function of a JS-side "RequestManager" singleton through the engine's QuickJS
 * context. It attaches a Java callback to the returned promise and blocks the calling thread until
 * that callback fires, then returns the string it received. createOptions builds the map that
 * getURL reads, so its key names and value types must match the casts made there.
 */
package tv.zenmetor.smartlib.request;

import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;
import com.hippo.quickjs.android.Method;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import tv.zenmetor.motorjs.JSContext;
import tv.zenmetor.motorjs.QuickJSUtils;
import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.executor.MotorJSStringCallback;

public class RequestManager
{
    public CoreEngine engine;
    public JSContext jsContext;

    public RequestManager (CoreEngine engine) {
        this.engine = engine;
        // The JS context is captured once, when the manager is built.
        this.jsContext = engine.getJSContext();
    }

    /**
     * forceTeardown is stored as a boxed Integer and every other value as a String, matching the
     * casts getURL applies to each key.
     */
    public HashMap<String, Object> createOptions(String analyticsAddress, String nanoCDNHost, String nanoCDNHostConfigured, String zenmetorDomainNames,
                                                int forceTeardown, String userAgent) {
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("analyticsAddress", analyticsAddress);
        options.put("nanoCDNHost", nanoCDNHost);
        options.put("nanoCDNHostConfigured", nanoCDNHostConfigured);
        options.put("zenmetorDomainNames", zenmetorDomainNames);
        options.put("forceTeardown", forceTeardown);
        options.put("userAgent", userAgent);

        return options;
    }

    public String getURL(String url, final HashMap<String, Object> options) {
        // The AtomicReference lets the value written by the callback be read by the thread that
        // waits in getURL.
        final AtomicReference<String> result = new AtomicReference<>("");

        /**
         * Prepare callback method that will be called asynchronously via Javascript Promise resolution
         */
        MotorJSStringCallback cb = new MotorJSStringCallback() {
            @Override
            public void callback(String value) {
                // The value is stored before delegating to the base class callback.
                result.set(value);
                super.callback(value);
            }
        };

        // Inside this block the six Java options are copied into a fresh JS object with the same
        // key names before the JS function is called.
        engine.getSingleton("RequestManager", (JSObject manager)->{
            JSObject javascriptOptions = jsContext.createJSObject();
            javascriptOptions.setProperty("analyticsAddress", jsContext.createJSString((String)options.get("analyticsAddress")));
            javascriptOptions.setProperty("nanoCDNHost", jsContext.createJSString((String)options.get("nanoCDNHost")));
            javascriptOptions.setProperty("nanoCDNHostConfigured", jsContext.createJSString((String)options.get("nanoCDNHostConfigured")));
            javascriptOptions.setProperty("zenmetorDomainNames", jsContext.createJSString((String)options.get("zenmetorDomainNames")));
            javascriptOptions.setProperty("forceTeardown", jsContext.createJSNumber((Integer)options.get("forceTeardown")));
            javascriptOptions.setProperty("userAgent", jsContext.createJSString((String)options.get("userAgent")));

            // getURL is called with the singleton as its receiver, and its result is treated as a
            // promise object.
            JSFunction getURLFunction = manager.getProperty("getURL").cast(JSFunction.class);
            JSValue[] args = { jsContext.createJSString(url), javascriptOptions };
            JSObject promise = getURLFunction.invoke(manager, args).cast(JSObject.class);

            try {
                // The Java callback(String) method is wrapped as a JS function and registered as
                // the promise's fulfillment handler.
                Method m = Method.create(Void.class, MotorJSStringCallback.class.getMethod("callback", String.class));
                JSFunction then = promise.getProperty("then").cast(JSFunction.class);
                args = new JSValue[]{jsContext.createJSFunction(cb, m)};
                then.invoke(promise, args);
                // Promise reactions run as queued jobs, so running the pending jobs here lets the
                // then handler run.
                QuickJSUtils.executePendingJobs(jsContext);
            } catch (NoSuchMethodException e) {
                // If the method lookup fails, only a stack trace is printed and no handler is
                // attached to the promise.
                e.printStackTrace();
            }
        });
        // The calling thread blocks here, then returns the value that the callback stored.
        cb.waitCallback();
        return result.get();
    }
}

package app.api;

import android.content.Context;

import app.liveness.Sdk;
import app.reflect.ReflectionHelper;

import com.ralnevio.liveness.NativeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Bridge to the native liveness core. Calls are forwarded through reflection
 * to a {@link NativeWrapper} instance.
 */
public final class NativeCore {

    /** Native wrapper instance, or {@code null} if it could not be created. */
    public Object nativeInstance;

    /**
     * Checks that the core is present and creates the native wrapper instance.
     * Reflection failures while creating the instance are logged.
     */
    public NativeCore() {
        // The unreachable throw lets Java accept the catch clause for the checked
        // ClassNotFoundException.
        try {
            if (false) {
                throw new ClassNotFoundException();
            }

            // Touching the wrapper class requires the core to be present.
            int loaded = NativeWrapper.a;
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Liveness Core is absent. You should include Liveness Core to your project.");
        }

        // A failure here is only logged. The object is still built with nativeInstance left null.
        try {
            nativeInstance = NativeWrapper.class.getConstructor().newInstance();
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            Sdk.getInstance().logger.error(e);
        }
    }

    /**
     * Forwards an operation to the native core's {@code Process} method.
     *
     * @param context        Android context passed to the core, may be {@code null}
     * @param apiAction      the operation to perform; passed as its ordinal
     * @param data           raw input buffer, may be {@code null}
     * @param dataProcessing JSON request parameters, may be {@code null}
     * @return mapped {@link DetectorResponse} with {@code code}, {@code response} and
     *         {@code data}; or {@code null} if the core returned nothing
     */
    public DetectorResponse process(final Context context, final ApiAction apiAction, final byte[] data, final String dataProcessing) {
        DetectorResponse result = null;

            final Object nativeWrapper = nativeInstance;

            Method method = null;
            // The method is looked up again on every call. The core's signature must be exactly
            // (Context, int, byte[], String).
            method = ReflectionHelper.findMethod(nativeWrapper,
                    "Process",
                    Context.class,
                    int.class,
                    byte[].class,
                    String.class
            );

            // The action is sent as its ordinal, so reordering the ApiAction constants changes
            // which core operation runs.
            Object coreResult = ReflectionHelper.invoke(nativeWrapper, method, context, apiAction.ordinal(), data, dataProcessing);

            if(coreResult == null) {
                Sdk.getInstance().logger.warning("Core response is null for command: " + apiAction.name() + ", params: " + dataProcessing);
                return null;
            }

            result = new DetectorResponse();

            // Fields are read by their public names. A missing field is logged, and a partly
            // filled response is still returned.
            try {
                final Field code = coreResult.getClass().getField("code");
                final Field response = coreResult.getClass().getField("response");
                final Field data2 = coreResult.getClass().getField("data");
                result.code = (Integer) code.get(coreResult);
                result.response = (String)response.get(coreResult);
                result.data = (byte[])data2.get(coreResult);

            } catch (NoSuchFieldException | IllegalAccessException e) {
                Sdk.getInstance().logger.error(e);
            }

        return result;
    }

}

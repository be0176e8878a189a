package app.camera2;

import android.content.Context;

import app.diagnostics.BaseLogger;

import java.lang.ref.WeakReference;

public abstract class CameraBase {
    
    public WeakReference<StringResolver> weakReference;
    public BaseLogger ids = new BaseLogger();

    public WeakReference<StringResolver> getListener() {
        return this.weakReference;
    }

    public String getLocalizedString(Context context, StringResolver stringResolver, int idres) {
        String res = context.getString(idres);
        if (stringResolver != null) {
            String resolved = stringResolver.resolve(context.getResources().getResourceEntryName(idres));
            if (resolved != null) {
                return resolved;
            }
        }
        return res;
    }

    public void setListener(StringResolver stringResolver) {
        if (stringResolver == null) {
            return;
        }
        this.weakReference = new WeakReference<>(stringResolver);
    }
}

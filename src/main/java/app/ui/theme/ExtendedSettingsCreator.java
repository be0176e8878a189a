/*
 * Rebuilds an ExtendedSettings from a Parcel by reading values strictly in the order they were
 * written. Three leading values are held in locals, then a nested builder chain does its reads in
 * Java's evaluation order, and finally an optional JSON string supplies extra parameters. Booleans
 * travel as strings, where anything but "true" parses as false, and enums travel as their names.
 */
package app.ui.theme;

import android.os.Parcel;
import android.os.Parcelable;

import facecapture.LivenessMode;
import facecapture.UploadMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Фабрика объектов ExtendedSettings из Parcel.
 *
 * Значения читаются в том порядке, в котором они были записаны в Parcel.
 */

public final class ExtendedSettingsCreator
        implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel( Parcel parcel ) // параметр - объект типа Parcel
    {   /* Создаем объект ExtendedSettings */
      // These three come first in the parcel but are applied only at the end of the chain, so they
      // are read into locals before any builder call.
      final int defectSize = parcel.readInt();
      final boolean isApplication = Boolean.parseBoolean( parcel.readString() );
      final boolean isDefectIndication = Boolean.parseBoolean( parcel.readString() );

        // Java evaluates a receiver and its arguments left to right, so the reads inside the inner
        // builder happen before the int passed beside it, and that int before the reads chained
        // after readItems; moving any call shifts every later read. The valueOf calls throw on a
        // null string or an unknown constant name.
        ExtendedSettings.ExtendedSettingsBuilder settings = ExtendedSettings.ExtendedSettingsBuilder.readExtras(
                ExtendedSettings.ExtendedSettingsBuilder.readItems(
                        new ExtendedSettings.ExtendedSettingsBuilder()
                                .setShowOnboarding( Boolean.parseBoolean( parcel.readString() ) )
                                .setShowSuccess( Boolean.parseBoolean( parcel.readString() ) )
                                .setActivityClass( (Class) parcel.readSerializable() ),
                        parcel.readInt(), parcel )
                        .setShowRetry( Boolean.parseBoolean( parcel.readString() ) )
                        .setTimeout( parcel.readInt() )
                        .setShowProcessing( Boolean.parseBoolean( parcel.readString() ) )
                        .setFragmentClass( (Class) parcel.readSerializable() )
                        .setUploadMode( UploadMode.valueOf( parcel.readString() ) )
                        .setUploadUrl( parcel.readString() ),
                parcel.readInt(), parcel )
                .setLivenessMode( LivenessMode.valueOf( parcel.readString() ) )
                .setApplication( isApplication )
                .setDefectIndication(isDefectIndication)
                .setDefectSize(defectSize);
        // Параметры в виде JSON, если они были записаны.
        final String serialized = parcel.readString();
        if (null != serialized) {
            // Невалидный JSON пропускается.
            try {
                // setParameters returns the builder, hence the reassignment; a JSONException
                // leaves settings without parameters.
                settings = settings.setParameters( new JSONObject(serialized) );
            } catch (final JSONException ex) {
            }
        }
        return settings.build();
    }

    @Override
    public final Object[] newArray (int count){ //реализуем интерфейс Parcelable.Creator, переопределяем метод newArray
        return new ExtendedSettings[ count ];
    }
}

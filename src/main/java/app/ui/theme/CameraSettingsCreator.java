package app.ui.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Фабрика объектов CameraSettings из Parcel.
 * <p/>
 * Значения читаются в том порядке, в котором они были записаны в Parcel.
 */
public final class CameraSettingsCreator
        implements Parcelable.Creator
{
    /**
     * Reads must match the writer's order exactly. Java evaluates left to right, so the builder
     * chain reads first, then the int handed to readItems, then the fields chained after it.
     * Booleans travel as strings; null or any text but "true" gives false.
     */
    @Override
    public final Object createFromParcel( Parcel parcel ) // параметр - объект типа Parcel
    {
        /* Создаем объект CameraSettings */
        return CameraSettings.CameraSettingsBuilder.readItems(
                new CameraSettings.CameraSettingsBuilder()
                        .setTimeout( parcel.readInt() )
                        .setShowOnboarding( Boolean.parseBoolean( parcel.readString() ) )
                        .setShowSuccess( Boolean.parseBoolean( parcel.readString() ))
                        .setShowProcessing( Boolean.parseBoolean( parcel.readString() ))
                        .setShowRetry( Boolean.parseBoolean( parcel.readString() ))
                        .setActivityClass( (Class) parcel.readSerializable() ),
                parcel.readInt(), parcel )
                .setDebugMode( Boolean.parseBoolean( parcel.readString() ) )
                .setQualityThreshold( parcel.readFloat() )
                .setLivenessThreshold( parcel.readFloat() )
                .build();                                 //объект с нужными параметрами
    }

    @Override
    public final Object[] newArray (int count){ //создание пустого массива
        return new CameraSettings[ count ];
    }
}

package app.ui.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Фабрика объектов ServiceConfig; данные из Parcel не читаются.
 *
 */
public final class ServiceConfigCreator
        implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel( Parcel parcel ) // параметр - объект типа Parcel
    {
        // The parcel is never read; every result is a new default ServiceConfig.
        return new ServiceConfig.ServiceConfigBuilder().build();
    }

    @Override
    public final Object[] newArray (int count){ //реализуем интерфейс Parcelable.Creator, переопределяем метод newArray
        return new ServiceConfig[ count ];
    }
}

/*
 * Reads the device's last known position, preferring the GPS provider and falling back to the
 * network provider, and keeps it in latitude and longitude. Each getter refreshes before
 * returning. If neither provider has a fix, the previous values stay, and these start at 0.
 */
package gpslocationlib;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GPSLocationLib 
{
	LocationManager locationManager;
	public double latitude = 0;
	public double longitude = 0;

	public GPSLocationLib(Context context)
	{
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void getLocation()
	{
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(location == null)
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if(location != null)
		{
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public double getLatitude()
	{
		getLocation();
		return latitude;
	}

	public double getLongitude()
	{
		getLocation();
		return longitude;
	}

	public boolean isGPSOn()
	{
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}

package it.ralnovia.pickusosuolo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		// --==Mappa==--
        //Apri la mappa di Google maps
        Fragment mapFragment = getSupportFragmentManager().findFragmentById(R.id.map);
        
        GoogleMap googleMap = ((SupportMapFragment) mapFragment).getMap();
	    
		//setta tipo mappa
	    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
	 
	     //Imposta la bussola e il pulsante dello zoom
	     googleMap.getUiSettings().setCompassEnabled(true);
	     googleMap.getUiSettings().setZoomControlsEnabled(true);
	    
	     //Imposta mylocation ON e imposta il pulsante della mylocation
	     googleMap.setMyLocationEnabled(true);
	     googleMap.getUiSettings().setMyLocationButtonEnabled(true);

         //Legge la posizione della segnalazione
	     String Lati = getIntent().getStringExtra("LAT");
	     String Longi = getIntent().getStringExtra("LONG");
         String Desc_segnalazione = getIntent().getStringExtra("Desc_segnalazione");
         
	     // Both extras must be non-blank before parsing. trim() throws if either extra is absent,
	     // so callers must always pass LAT and LONG.
	     if(Lati.trim().length() > 0 && Longi.trim().length() > 0){
	    	LatLng posizione_segnalazione = new LatLng(Double.parseDouble(Lati), Double.parseDouble(Longi));
             
	         //Crea l'icona della segnalazione
	         googleMap.addMarker(new MarkerOptions()
	         .position(posizione_segnalazione)
	         .title("Segnalazione")
	         .snippet(Desc_segnalazione));
	         
	         //Muovi la camera dalla posizione attuale alla locazione della segnalazione
	         googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(posizione_segnalazione, 10F));
         }
     	// --==mappa==--
 	     
	}

}

/*
 * Shows a Google map of a zoo with one marker per database row, a marker that follows the user's
 * position, and a banner ad at the bottom. onCreate sets up the map, the zoo button, the info
 * window adapter and the ad, then shows a progress dialog and starts LoadMarkersTask. That task
 * runs loadMarkers off the UI thread and adds the markers in onPostExecute. Each marker packs four
 * display fields into its title as semicolon-separated text, which AnimalInfoWindowAdapter splits
 * back out. onResume and onPause start and stop the location and ad-refresh helpers built in
 * initAd, so initAd must run in onCreate before the first onResume.
 */
package dva.zoo_tierpark;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the map in onCreate as its location-change listener, so onMyLocationChange
 * receives each fix from the map's own location layer.
 */
public class ZooTierparkDiscoverer extends Activity  implements GoogleMap.OnMyLocationChangeListener 
{
    /**
     * Map from the layout's MapFragment, shared by the zoo button, the marker loader and the
     * location callback.
     */
    private GoogleMap map;
    /**
     * Rows in query order; filled only when LoadMarkersTask finishes.
     */
    private List<Animal> animalList;
    /**
     * Reused template for the user-location marker: its title and icon are set once in onCreate,
     * and only its position changes with each fix.
     */
    private MarkerOptions currLocation;
    /**
     * The single marker now showing the user's position, or null before the first fix; kept so it
     * can be removed before the next one is added.
     */
    private Marker currMarker = null;
    private ProgressDialog progressDlg;
    
    /**
     * Marker icons paired by index with the loaded rows: row i in query order gets imgIds[i], so
     * adding, removing or reordering rows means changing this table to match. Repeated entries let
     * several rows share one icon.
     */
    private final int[] imgIds = new int[] {R.drawable.alpaca, R.drawable.alpaca, R.drawable.schwein, R.drawable.crane,
    										R.drawable.schwein, R.drawable.kenguru, R.drawable.toilet, R.drawable.eat,
    		                                R.drawable.toilet, R.drawable.parrot, R.drawable.toilet, R.drawable.crane,
    		                                R.drawable.fasan, R.drawable.monkey, R.drawable.horse, R.drawable.donkey, 
    		                                R.drawable.goat,  R.drawable.crane,  R.drawable.monkeyhaus, R.drawable.toilet, 
 		                                    R.drawable.eat,   R.drawable.afrbuffalo, R.drawable.falcon, R.drawable.parrot, 
		                                    R.drawable.olen,  R.drawable.waterbuck, R.drawable.giraffe, R.drawable.straus, 
		                                    R.drawable.donkey, R.drawable.elefanten, R.drawable.zebra, R.drawable.zebra, 
		                                    R.drawable.kinderplatz, R.drawable.eat, R.drawable.goat, R.drawable.bear, 
		                                    R.drawable.polarbear, R.drawable.condor, R.drawable.toilet, R.drawable.eat, 
		                                    R.drawable.toilet, R.drawable.bison,  R.drawable.cow,  R.drawable.crane, 
		                                    R.drawable.skuns, R.drawable.dromedary, R.drawable.dromedary, R.drawable.antilope,
		                                    R.drawable.volf, R.drawable.hyene, R.drawable.nosorog, R.drawable.elefanten,
		                                    R.drawable.guanako, R.drawable.oryx, R.drawable.entry, R.drawable.toilet,
		                                    R.drawable.entry, R.drawable.lippenbear, R.drawable.pelican, R.drawable.turtle,
		                                    R.drawable.krokodil, R.drawable.gaur, R.drawable.moose, R.drawable.cat, 
		                                    R.drawable.owl, R.drawable.hirsch, R.drawable.oryx, R.drawable.mahror,
		                                    R.drawable.tahr, R.drawable.eagle, R.drawable.pengvin, R.drawable.tiger,
		                                    R.drawable.lowe, R.drawable.gepard, R.drawable.toilet, R.drawable.redpanda,
		                                    R.drawable.yak, R.drawable.vulture, R.drawable.donkey, R.drawable.gans, 
		                                    R.drawable.zebu, R.drawable.chamois, R.drawable.ibex, R.drawable.owl,
		                                    R.drawable.sheep};	
    
    /**
     * Created in initAd and paused and resumed along with the activity.
     */
    RefreshHandler handler;
    /**
     * Created in initAd; it reports better location fixes for ad targeting.
     */
    LocationValet locationValet;
    
	/**
	 * Fetches the map only while it is still null; if getMap returns null, it shows a short toast
	 * and leaves map null so the call from onResume can try again.
	 */
	private void initilizeMap() {
	        if (map == null) {
	            map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
	                    .getMap();
	            // check if map is created successfully or not
	            if (map == null) {
	                Toast.makeText(getApplicationContext(),
	                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
	                        .show();
	            }
	        }
	    }
	
      @Override
      public void onCreate(Bundle savedInstanceState) {
          // setContentView must come before the lookups below, because the map fragment, the zoo
          // button and the ad view all come from R.layout.main.
          super.onCreate(savedInstanceState);
          setContentView(R.layout.main);
          
          try {
              initilizeMap();
          } catch (Exception e) {
              e.printStackTrace();
          }	         	         
	          
       ImageButton goZoo = (ImageButton) findViewById(R.id.go_zoo);
       goZoo.setOnClickListener(new View.OnClickListener() {
		
   		 public void onClick(View v) 
   		 {
   			// Same target and zoom as the camera move after the markers load, so the button
   			// returns the user to that starting view.
   			CameraPosition cameraPosition = new CameraPosition.Builder()
               .target(new LatLng(52.50330, 13.52244))   // Zoo Location 
               .zoom(18).build();                      // Zoom level
   			map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
   		}
      });
          
    // create and place user location icon 
       MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
       map = fragment.getMap();
       // Turns on the map's own location layer, which is what fires onMyLocationChange.
       map.setMyLocationEnabled(true);
       currLocation = new MarkerOptions().position(new LatLng(52.50330, 13.52244));
       // Uses the same four-field title format as the animal markers. The trailing fields are
       // spaces rather than empty because String.split drops trailing empty strings: "A;B; ; "
       // splits into four parts, so both names show and the euro and clock icons are hidden, while
       // "A;B;;" would split into two and fall into the fallback branch.
       currLocation.title(getResources().getString(R.string.curr_loc) + ";" + 
    		   getResources().getString(R.string.curr_loc_de) + "; ; ");
       currLocation.icon(BitmapDescriptorFactory.fromResource(R.drawable.local_point));
       
       map.setOnMyLocationChangeListener(this);
       // real info marker with multiline title and description
       map.setInfoWindowAdapter(new AnimalInfoWindowAdapter());
       map.setOnInfoWindowClickListener( new GoogleMap.OnInfoWindowClickListener()
       {		
		@Override
		public void onInfoWindowClick(Marker marker) {
						
			// Clicking the info window only closes it.
			marker.hideInfoWindow();
		}
       });
       
      //init main advert 
       initAd();
       
      // loading the markers from the database is slow
       progressDlg = ProgressDialog.show(this, "", "Loading...", true);		
       // Runs loadMarkers on a worker thread; the markers are added and the dialog closed in
       // onPostExecute.
       new LoadMarkersTask().execute();
    }
      
      /**
       * Picks the widest of three standard banner sizes that fits the screen, sizes the ad view in
       * pixels and pins it to the bottom, then creates the location and refresh helpers used by
       * onResume and onPause.
       */
      private void initAd()
      {
    	  final int IAB_LEADERBOARD_WIDTH = 728;
          final int IAB_LEADERBOARD_HEIGHT = 90;

          final int MED_BANNER_WIDTH = 480;
          final int MED_BANNER_HEIGHT = 60;

          final int BANNER_AD_WIDTH = 320;
          final int BANNER_AD_HEIGHT = 50;
            
          // initialize the MMSDK
          MMSDK.initialize(this);

          // The 320x50 default stays when neither wider size fits.
          int placementWidth = BANNER_AD_WIDTH;
          int placementHeight = BANNER_AD_HEIGHT;

          // detect supported advertisement sizes (need to be in descending order)
          if (canFit(IAB_LEADERBOARD_WIDTH)) {
              placementWidth = IAB_LEADERBOARD_WIDTH;
              placementHeight = IAB_LEADERBOARD_HEIGHT;
          } else if (canFit(MED_BANNER_WIDTH)) {
              placementWidth = MED_BANNER_WIDTH;
              placementHeight = MED_BANNER_HEIGHT;
          }
          
       // the ad view from the layout
          MMAdView mmadview = (MMAdView) findViewById(R.id.adView);
          
          // Create a request object.
          MMRequest request = new MMRequest();
          request.setEducation("somecollege");
          request.setGender("female");
          request.setAge("25");
          request.setMarital("single");
          
          mmadview.setMMRequest(request);
          // setWidth and setHeight get the dp values, while the layout params below get pixels.
          mmadview.setWidth(placementWidth);
          mmadview.setHeight(placementHeight);

          // convert dp to px
          int placementWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementWidth, getResources().getDisplayMetrics());
          int placementHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementHeight, getResources().getDisplayMetrics());

          // adjust acquired parent layout params
          RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(placementWidthPx, placementHeightPx);
          // The fixed pixel width and height make the view exactly the chosen ad size, anchored to
          // the bottom of the parent RelativeLayout.
          relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		
          
          mmadview.setLayoutParams(relParams);
          
          locationValet = new LocationValet(this, 
      			new LocationValet.ILocationValetListener() 
      	{
      		@Override
      		public void onBetterLocationFound(android.location.Location userLocation) 
      	{
      		// Each better fix is passed to MMRequest so later ad requests can use it.
      		MMRequest.setUserLocation(userLocation);
      	}
      });
          
          handler = new RefreshHandler(mmadview);
          
          // invoke to put the ad on the screen
          mmadview.getAd();
      }

      /**
       * Converts the ad width from dp to pixels with the display density and compares it with the
       * screen width in pixels; an exact match counts as fitting. Example: 480 dp at density 1.5
       * is 720 px, which fits a screen 720 px wide.
       */
      protected boolean canFit(int adWidth) {
          int adWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources().getDisplayMetrics());
          DisplayMetrics metrics = getResources().getDisplayMetrics();

          if (metrics.widthPixels >= adWidthPx) {
              return true;
          } else {
              return false;
          }
      }
    @Override
    public void onResume() {
  	  // locationValet is set by initAd during onCreate, which runs before onResume.
  	  locationValet.startAquire(true);
        super.onResume();
        
        if (handler != null) {
            handler.onResume();
        }
        // checking if Google maps are available
        initilizeMap();     
    }
    
    @Override
    public void onPause() {
  	
  	  	// Stops location updates while paused, matching the start in onResume.
  	  	locationValet.stopAquire();
        super.onPause();

        if (handler != null) {
            handler.onPause();
        }
    }
	    
    /**
     * Runs on the worker thread of LoadMarkersTask. It prepares the database with createDatabase,
     * then reads every row into an Animal. Cursor column 2 is used as latitude and column 1 as
     * longitude, and columns 4, 3, 7 and 8 go to Animal in that order. An empty table gives an
     * empty list, since isAfterLast is already true after moveToFirst.
     */
    private List<Animal> loadMarkers() {
    	
    	List<Animal> lst = new ArrayList<Animal>();
    	
	    DatabaseHelper dbHelper = new DatabaseHelper(this);			
	    
 		try {
		    	dbHelper.createDatabase(); 
		 } catch (IOException ioe) { 
		    	// An IOException becomes an Error, which nothing below catches, so no list is
		    	// returned.
		    	throw new Error("Unable to create database"); 
	     }
		 
 			   try {
		    	             dbHelper.openDatabase();
		    	             	             
		    	 // running query
		             Cursor cur = dbHelper.fetchAllData();
		             cur.moveToFirst();
		             
		            while (!cur.isAfterLast()) 
		           {	
		    	          lst.add(new Animal(new LatLng(cur.getDouble(2), cur.getDouble(1)), 
		    			                     cur.getString(4), cur.getString(3),
		    	          				      cur.getString(7), cur.getString(8)));
		    	          cur.moveToNext();
		          }
		             cur.close();		
		     } catch(SQLException sqle) { 
		    	 // SQLException passes on to the caller; any other exception is only printed, and
		    	 // the rows read so far are still returned.
		    	 throw sqle;
		     }catch(Exception e)
		     {
		            e.printStackTrace();
		     }	        
		     
		     dbHelper.close();
		          
		    return lst;
    }
    
    /**
     * The parameters and progress type go unused; the result list moves from the worker thread to
     * onPostExecute on the UI thread, where the markers are added.
     */
    public class LoadMarkersTask extends AsyncTask<String, Void, List<Animal>> 
    {
    	LoadMarkersTask() {
    	}

    	@Override
    	protected List<Animal> doInBackground(String... params) {
    		return loadMarkers();
    	}

    	protected void onProgressUpdate(Void progress) {
    	}

    	@Override
    	protected void onPostExecute(List<Animal> result) 
    	{
    		animalList = result;
    		
    		for(int i = 0; i< animalList.size(); i++)              
    		{	    			
    			  Animal animal = animalList.get(i);
    			
	    		  MarkerOptions marker = new MarkerOptions().position(animal.getPoint());
	    		  // Packs the four display fields into the title with semicolons for
	    		  // AnimalInfoWindowAdapter to split, so none of the fields may itself contain a
	    		  // semicolon.
	    		  marker.title(animal.getTitle() + ";" + 
	    			           animal.getTitleDE() + ";" + 
				      	       animal.getLocation()+";"+animal.getLifeExpectance()); 
	    		  marker.icon(BitmapDescriptorFactory.fromResource(imgIds[i]));	    		
	    		  map.addMarker(marker);
    		}
    	    CameraPosition cameraPosition = new CameraPosition.Builder()
    				            .target(new LatLng(52.50330, 13.52244))  //  Zoo location 
    				            .zoom(18).build();                   // Zoom level
    		// Moves the camera only after all markers are added.
    		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // The dialog opened in onCreate is closed here, after all markers are added, or in onDestroy.
            progressDlg.dismiss();
    	}
    
    }
    
    @Override
	public void onDestroy() {
	progressDlg.dismiss();
	super.onDestroy();	
	 }
    
    /**
     * Fills one layout, inflated once when the adapter is built, for every marker, so each branch
     * below resets every text and icon it uses. Because getInfoWindow returns null, the map keeps
     * its default window frame and asks getInfoContents for the inner content.
     */
    class AnimalInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
    {
      private final View infoView = getLayoutInflater().inflate(
      R.layout.balloon_overlay, null);
      private ImageView euro;
      private ImageView clock;
      
      // when info window is needed as a whole
      public View getInfoWindow(Marker marker) {return null; }

      // for customized contents of the view     
      public View getInfoContents(Marker marker) 
      {
       // Splits the title into the four fields written in onPostExecute or onCreate.
       String[] arr =  marker.getTitle().split(";");
       TextView title; 
       euro  = (ImageView) infoView.findViewById(R.id.euro);
       clock = (ImageView) infoView.findViewById(R.id.clock);
       
       // Only titles with exactly four parts get the laid-out view. Anything else shows the whole
       // title in the title field and leaves the rest empty.
       if (arr.length == 4)
       {	              
	        title = (TextView) infoView.findViewById(R.id.balloon_item_title);
	        title.setText(arr[0]);
	       
	        title = (TextView) infoView.findViewById(R.id.name_txt);
	        title.setText(arr[1]);
	        
	        title = (TextView) infoView.findViewById(R.id.loc_txt);
	        TextView title2 = (TextView) infoView.findViewById(R.id.life_txt);
	        // A blank third field clears its text and hides the euro icon, as happens with the
	        // user-location marker's single-space field.
	        if ( arr[2].trim().isEmpty())
	        {
	        	    title.setText("");
	        	    euro.setVisibility(View.INVISIBLE);
	        }
	        else
	        {
	        	    title.setText(arr[2]);
	        	    euro.setVisibility(View.VISIBLE);
	        }
	    	               
	    	         if (arr[3].trim().isEmpty())  
	    	         {
	    	           title2.setText("");
	    	           clock.setVisibility(View.INVISIBLE);
	    	         }
	    	         else 
	       {	        	
		        	 String txt = arr[3];	        	 
			         // A '#' splits the fourth field into lines, each followed by a newline:
			         // "9-17#10-16" becomes "9-17\n10-16\n". A '#' at index 0 does not count as a
			         // separator, so that text is shown unchanged.
			         if (arr[3].indexOf("#")> 0)
			         {
			           String[] str = arr[3].split("#");
			           txt = "";
			           for (int i = 0; i < str.length; i++)
			        	   txt = txt + str[i] + "\n";
		    	      }		        
			         title2.setText(txt);
			         clock.setVisibility(View.VISIBLE);
	        }
	    	 } else { title = (TextView) infoView.findViewById(R.id.balloon_item_title);
	        title.setText(marker.getTitle());
	        ((TextView) infoView.findViewById(R.id.name_txt)).setText("");
	        ((TextView) infoView.findViewById(R.id.loc_txt)).setText("");
	        ((TextView) infoView.findViewById(R.id.life_txt)).setText("");
	        euro.setVisibility(View.INVISIBLE);
	        clock.setVisibility(View.INVISIBLE);
	       }
	
	         return infoView;
	    }
    }

	@Override
	public void onMyLocationChange(Location location) {
		
		// Removes the previous marker before adding a new one, so the map holds only one
		// user-location marker; the shared currLocation keeps the title and icon set in onCreate.
		if (currMarker != null) 
			currMarker.remove();
		
		currLocation.position(new LatLng(location.getLatitude(),
				location.getLongitude()));
		currMarker = map.addMarker(currLocation);

	}
}

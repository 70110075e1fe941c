/*
 * Carries the fields the map needs for one place: a point, an English and a German name, a
 * location text and a life-expectancy text. All fields are final and set once in the constructor.
 * The getters only return them, and no argument is checked, so any of them may be null.
 */
package dva.zoo_tierpark;

import com.google.android.gms.maps.model.LatLng;

/** One row of the zoo database: an animal or a facility of the park. */
public class Animal
{
    private final LatLng point;
    private final String title;
    private final String titleDE;
    private final String location;
    private final String lifeExpectance;

    public Animal(LatLng point, String title, String titleDE, String location, String lifeExpectance)
    {
        this.point = point;
        this.title = title;
        this.titleDE = titleDE;
        this.location = location;
        this.lifeExpectance = lifeExpectance;
    }

    public LatLng getPoint() { return point; }

    public String getTitle() { return title; }

    public String getTitleDE() { return titleDE; }

    public String getLocation() { return location; }

    public String getLifeExpectance() { return lifeExpectance; }
}

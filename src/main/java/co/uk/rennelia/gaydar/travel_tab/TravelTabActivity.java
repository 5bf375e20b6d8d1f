/*
 * Activity that only shows the travel tab layout when it is created; it keeps no state and handles
 * no input.
 */
package co.uk.rennelia.gaydar.travel_tab;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.uk.rennelia.gaydar.R;

public class TravelTabActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_tab);
    }
}

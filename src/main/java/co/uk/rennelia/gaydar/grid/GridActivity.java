/*
 * Only sets the activity_grid layout on create; it adds no toolbar, animations or other behaviour.
 */
package co.uk.rennelia.gaydar.grid;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.uk.rennelia.gaydar.R;

public class GridActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);

    }
}

/*
 * Reads an upload response's GalleryId and DisplayId into the two fields; a missing key is caught
 * and printed, leaving that field and any later one unset.
 */
package co.uk.rennelia.gaydar.models.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadModel extends EntityModel
{
    public String mediaId;
    public String galleryId;

    public void deserialiseJson(JSONObject json)
    {
        try
        {
            galleryId = json.getString("GalleryId");
            mediaId = json.getString("DisplayId");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}

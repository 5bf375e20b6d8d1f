/*
 * View contract that receives the schedule list, texts and feature id to display.
 */
package app.mireza;

import co.uk.rennelia.gaydar.models.GiftSchedule;
import co.uk.rennelia.gaydar.models.GiftTexts;

import java.util.List;

import base.BaseView;

public interface MireZaView extends BaseView<MireZaPresenter> {

    void showMireZa(List<GiftSchedule> gifts, GiftTexts texts, int featureId);

}

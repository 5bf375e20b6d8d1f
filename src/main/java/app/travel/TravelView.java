/*
 * View contract for the travel screen, adding nothing to BaseView.
 */
package app.travel;

import base.BaseView;

public interface TravelView extends BaseView {
}

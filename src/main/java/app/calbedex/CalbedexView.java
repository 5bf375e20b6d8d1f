package app.calbedex;

import base.BaseView;

/**
 * Adds nothing to BaseView; CalbedexFragment implements it so the presenter can attach
 * itself.
 */
public interface CalbedexView extends BaseView {
}

/*
 * Loads the private or public gallery from the chat API, turns its media into grid items and hands
 * them to a GalleryView. Each load runs the request on the io scheduler with results observed on
 * the main thread, tells the view which gallery it now shows, then starts a second stream that
 * builds GalleryImageItems and calls showMedia with clearList true. Every subscription is added to
 * one CompositeDisposable, which refresh replaces and destroy disposes.
 */
package app.gallery2;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.models.UserMedia;
import co.uk.rennelia.gaydar.models.UserMediaHTTP;

import app.gallery3.GalleryImageItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import common.RetryWithDelay;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class GalleryPresenterImpl implements GalleryPresenter {

  private GalleryView view;
  private CompositeDisposable disposables;

  public GalleryPresenterImpl(GalleryView view) {
    // The presenter registers itself with the view first, so the view can reach it as soon as
    // construction starts.
    this.view = view;
    view.setPresenter(this);

    disposables = new CompositeDisposable();
  }

  /**
   * Skips null entries and entries without a display id; for example three media with one missing
   * display id give two items. The list is emitted once and the stream completes, unless the
   * emitter was disposed meanwhile.
   */
  private static void buildGalleryItems(List<UserMedia> mediaList, ObservableEmitter<List<GalleryImageItem>> pOE) {

    final List<GalleryImageItem> items = new ArrayList<>();
    try {
      int s = mediaList.size();
      for (int i = 0; i < s; i++) {
        if (mediaList.get(i) != null && mediaList.get(i).getDisplayId() != null) {
          items.add(new GalleryImageItem(mediaList.get(i).getGalleryId(),
                  mediaList.get(i).getDisplayId()));
        }
      }
    } catch (Exception e) {
      if (!pOE.isDisposed()) {
        pOE.onError(e);
      }
    }

    if (!pOE.isDisposed()) {
      pOE.onNext(items);
      pOE.onComplete();
    }
  }

  /*
   * Main Query Methods
   * */
  @Override
  public void loadPublicGallery() {
    final Observable<UserMediaHTTP> publicGallery = GaydarApp.getChatApi().getPublicGallery(100);
    if (publicGallery != null) {
      view.setLoading(true, false);
      // retryWhen resubscribes to the request as RetryWithDelay decides, so onError below runs
      // only once that handler gives up with an error.
      publicGallery.subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .retryWhen(new RetryWithDelay(16, 1000L))
          .subscribe(new Observer<UserMediaHTTP>() {
            @Override
            public void onSubscribe(Disposable d) {
              disposables.add(d);
            }

            @Override
            public void onNext(UserMediaHTTP pUserMediaHTTP) {
              // A response with no media leaves the grid unchanged; the spinner is then cleared by
              // onComplete.
              if (pUserMediaHTTP != null && !pUserMediaHTTP.getMedia().isEmpty()) {
                Timber.d("getUserPublicGallery.onNext: %s", pUserMediaHTTP.getGalleryId());

                // The mode is set before items are delivered because showMedia caches them under
                // the view's isPrivate value.
                view.setPrivate(false);
                view.setLoading(false, false);
                subscribeToMedia(toObservable(pUserMediaHTTP.getMedia()), true);
              }
            }

            @Override
            public void onError(Throwable e) {
              view.setLoading(false, false);

              e.printStackTrace();
            }

            @Override
            public void onComplete() {
              view.setLoading(false, false);
            }
          });
    }
  }

  @Override
  public void destroy() {
    // A disposed composite also disposes any subscription added to it later, so loads started
    // after this without a refresh are cancelled at once.
    if (disposables != null && !disposables.isDisposed()) {
      disposables.dispose();
    }
  }

  public Observable<List<GalleryImageItem>> toObservable(final List<UserMedia> modelTabs) {
    // Building is deferred until subscription, so with subscribeOn in subscribeToMedia it runs on
    // the io scheduler.
    return Observable.create(e -> buildGalleryItems(modelTabs, e));
  }

  /**
   * clearList goes to showMedia unchanged; null or empty lists are dropped, so the grid keeps what
   * it already shows.
   */
  public void subscribeToMedia(Observable<List<GalleryImageItem>> observable, final boolean clearList) {
    observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<GalleryImageItem>>() {
              @Override
              public void onSubscribe(Disposable d) {
                disposables.add(d);
              }

              @Override
              public void onNext(List<GalleryImageItem> galleryImageItems) {
                if (galleryImageItems != null && !galleryImageItems.isEmpty()) {
                  view.showMedia(galleryImageItems, clearList);
                }
              }

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
              }

              @Override
              public void onComplete() {

              }
            });
  }

  @Override
  public void loadPrivateGallery() {

    final Observable<UserMediaHTTP> userPrivateGallery = GaydarApp.getChatApi().getPrivateGallery(100);
    if (userPrivateGallery != null) {
      view.setLoading(true, false);
      userPrivateGallery.subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .retryWhen(new RetryWithDelay(16, 1000L))
              .subscribe(new Observer<UserMediaHTTP>() {

                @Override
                public void onSubscribe(Disposable d) {
                  disposables.add(d);
                }

                @Override
                public void onNext(UserMediaHTTP userMediaHTTP) {
                  if (userMediaHTTP != null && !userMediaHTTP.getMedia().isEmpty()) {
                    Timber.d("getUserPrivateGallery.onNext: %s", userMediaHTTP.getGalleryId());

                    view.setPrivate(true);
                    view.setLoading(false, false);
                    subscribeToMedia(toObservable(userMediaHTTP.getMedia()), true);
                  }
                }

                @Override
                public void onError(Throwable e) {
                  view.setLoading(false, false);

                  e.printStackTrace();
                }

                @Override
                public void onComplete() {
                  view.setLoading(false, false);
                }
              });
    }
  }

  @Override
  public void refresh() {

    // Earlier loads are disposed; new loads register with a fresh disposables instance.
    disposables.dispose();
    // A fresh composite is required because the disposed one would dispose every new subscription
    // as soon as it is added.
    disposables = new CompositeDisposable();

    // The view's current mode decides which gallery is reloaded.
    if (view.isPrivate()) {
      loadPrivateGallery();
    } else {
      loadPublicGallery();
    }
  }
}

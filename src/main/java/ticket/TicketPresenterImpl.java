/*
 * Turns a support ticket into a JSON help-desk request, sends it asynchronously and reports the
 * outcome to the bound view. The constructor stores the view and then registers itself with it, so
 * the view can call sendTicket as soon as the presenter exists. sendTicket builds the body,
 * creates an API client from two string resources read through the shared application context, and
 * enqueues the POST. The Retrofit callback then shows a success message and clears the form, or
 * shows one generic failure message for both an HTTP error status and a transport failure.
 */
package ticket;

import android.content.Context;

import app.http.ApiClientFactory;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.http.ApiClientInterface;
import co.uk.rennelia.gaydar.models.SupportTicket;

import logging.AppLog;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a support ticket as a request to the help desk ({@code POST /api/v2/requests}), with the
 * ticket's username and email as the requester. The help-desk account comes from the resources
 * {@code support_desk_email} and {@code support_desk_token}.
 */
public class TicketPresenterImpl implements TicketPresenter {
    /**
     * The only screen this presenter reports to; every outcome of a send ends in one of its
     * methods.
     */
    private final TicketView view;

    public TicketPresenterImpl(TicketView view) {
        this.view = view;
        // The view is assigned before this call, so anything the view does back during
        // bindPresenter already sees a usable presenter.
        view.bindPresenter(this);
    }

    @Override
    public void sendTicket(SupportTicket ticket) {
        // The body built below has the shape {request: {requester: {name, email}, subject,
        // comment: {body}}}, with the ticket's description as the comment body.
        JSONObject body = new JSONObject();
        try {
            JSONObject requester = new JSONObject()
                    .put("name", ticket.getUsername())
                    .put("email", ticket.getEmail());
            JSONObject request = new JSONObject()
                    .put("requester", requester)
                    .put("subject", ticket.getSubject())
                    .put("comment", new JSONObject().put("body", ticket.getDescription()));
            body.put("request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The context comes from the app-wide holder rather than the view, because the two
        // help-desk credentials are string resources.
        Context context = ContextData.getContext();
        ApiClientInterface api = ApiClientFactory.zendeskApi(context.getString(R.string.support_desk_email),
                context.getString(R.string.support_desk_token));
        RequestBody data = RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString());
        // sendTicket returns before any reply arrives; the view hears the result only through one
        // of the two callbacks below.
        api.sendSupportRequest(data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.debug("sendSupportRequest.onResponse: %s", response.code());
                // isSuccessful covers statuses 200 to 299, so, for example, a 401 or a 422 takes
                // the failure branch and leaves the form filled; the form is cleared only on
                // success.
                if (response.isSuccessful()) {
                    view.showMessage(R.string.support_ticket_sent);
                    view.resetForm();
                } else {
                    view.showMessage(R.string.action_operation_failed);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport-level errors such as no connection end here and show the same message
                // as an HTTP error status.
                t.printStackTrace();
                view.showMessage(R.string.action_operation_failed);
            }
        });
    }
}

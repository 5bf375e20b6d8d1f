/*
 * Turns a SupportTicket into nested JSON, posts it through a client made by ApiClientFactory, and
 * reports the outcome to the view. A 2xx answer shows the sent message and clears the form; any
 * other answer, or a failed call, shows the failure message. The constructor binds itself to the
 * view.
 */
package ticket;

import app.http.ApiClientFactory;

import co.uk.rennelia.gaydar.R;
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
 * ticket's username and email as the requester. No help-desk account ships with the app: the
 * request goes anonymously, its requester named in the body.
 */
public class TicketPresenterImpl implements TicketPresenter {
    private final TicketView view;

    public TicketPresenterImpl(TicketView view) {
        this.view = view;
        view.bindPresenter(this);
    }

    @Override
    public void sendTicket(SupportTicket ticket) {
        // The result has this shape:
        // {"request":{"requester":{"name":…,"email":…},"subject":…,"comment":{"body":…}}}.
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

        // A new client is made for each ticket, with both factory arguments null.
        ApiClientInterface api = ApiClientFactory.zendeskApi(null, null);
        RequestBody data = RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString());
        api.sendSupportRequest(data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.debug("sendSupportRequest.onResponse: %s", response.code());
                // Retrofit on Android delivers this callback on the main thread, so the view can
                // be updated directly.
                if (response.isSuccessful()) {
                    view.showMessage(R.string.support_ticket_sent);
                    // The form is cleared only on success, so after a failure the user can send
                    // the same text again.
                    view.resetForm();
                } else {
                    view.showMessage(R.string.action_operation_failed);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                view.showMessage(R.string.action_operation_failed);
            }
        });
    }
}

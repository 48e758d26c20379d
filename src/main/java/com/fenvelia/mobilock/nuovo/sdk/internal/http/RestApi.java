/*
 * Retrofit service interface for the backend HTTP endpoints: check-in and its confirmation, device
 * info, location, settings sync, lock state, log upload, app-status acknowledgements, ping, push
 * pull and acknowledgement, and enterprise license key and activation. Every method except
 * getPendingPush returns a Retrofit Call that the caller must execute or enqueue. {device_id} and
 * {job_id} are filled from the @Path arguments, and @Body objects are serialized by the converter
 * configured on the Retrofit instance.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.http;

import annotations.NonNull;
import annotations.Nullable;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.CheckInRequest;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.CheckInResponse;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.ConfirmCheckInRequest;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.ConfirmCheckInResponse;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceInfoRequest;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceProperties;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DownloadingAcknowledgementMainModel;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.GcmPullResponse;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LocationRequest;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoEnterpriseActivationRequest;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoEnterpriseLicenseRequest;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoEnterpriseLicenseResponse;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoLockStateRequest;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoPingRequest;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.WipeActionConfirmResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Service to access the API
 *
 */

public interface RestApi {

    /**
     * Paths start with "/", so Retrofit resolves them against the host root of the base URL and
     * drops any path the base URL carries.
     */
    @GET("/api/v1/devices/device_properties.json")
    @Nullable
    Call<DeviceProperties> getDeviceProperties();

    /**
     * This is the only endpoint here that returns an Observable instead of a Retrofit Call, so it is not
     * executed like the others.
     */
    @GET("/api/v1/system_messages/pending.json")
    @NonNull
    Observable<List<GcmPullResponse>> getPendingPush();

    /**
     * Check-in uses the v2 sign_in path, while most other endpoints here are under v1.
     */
    @Nullable
    @POST("/api/v2/users/sign_in")
    Call<CheckInResponse> checkIn(@Body @Nullable CheckInRequest checkInRequest);

    @PUT("/api/v1/devices/update.json")
    @Nullable
    Call<ResponseBody> updateDeviceInfo(@Body @Nullable DeviceInfoRequest deviceInfoRequest);

    /**
     * Posts a confirmation body for the device given in the path. confirmAction below is a GET
     * that sends only the device id and parses a WipeActionConfirmResponse.
     */
    @POST("/api/v1/devices/{device_id}/confirm_checkin.json")
    @Nullable
    Call<ConfirmCheckInResponse> confirmCheckIn(@Path("device_id") @Nullable String deviceId, @Body @Nullable ConfirmCheckInRequest confirmCheckInRequest);

    @GET("/api/v1/devices/{device_id}/confirm_action.json")
    @Nullable
    Call<WipeActionConfirmResponse> confirmAction(@Path("device_id") @Nullable String deviceId);

    @POST("/api/v1/locations.json")
    @Nullable
    Call<ResponseBody> updateLocation(@Body @Nullable LocationRequest locationRequest);

    /**
     * GET variant with no request body. The POST overload below sends the lock state to the v2
     * path and parses the same SyncSettings shape.
     */
    @GET("/api/v1/devices/settings.json")
    @Nullable
    Call<SyncSettings> syncSettings();

    @POST("/api/v2/devices/settings.json")
    @Nullable
    Call<SyncSettings> syncSettings(@Body @Nullable NuovoLockStateRequest lockStateRequest);

    @Multipart
    @POST("/api/v1/devices/{device_id}/logs.json")
    @Nullable
    Call<ResponseBody> uploadLogsFile(@Path("device_id") int deviceId, @Part @Nullable MultipartBody.Part file);

    @PUT("/api/v1/devices/{device_id}/device_state.json")
    @Nullable
    Call<ResponseBody> updateLockState(@Path("device_id") @Nullable String deviceId, @Body @Nullable NuovoLockStateRequest nuovoLockStateRequest);

    @POST("/api/v1/devices/log_app_status")
    @Nullable
    Call<ResponseBody> sendDownloadAckStatus(@Body @Nullable DownloadingAcknowledgementMainModel allData);

    @PUT("/api/v1/devices/ping.json")
    @Nullable
    Call<ResponseBody> nuovoPing(@Body @Nullable NuovoPingRequest nuovoPingRequest);

    /**
     * The job id goes into the path, and the acknowledgement body is a map of String keys to Long
     * values. The reply is parsed as SyncSettings.
     */
    @PUT("/api/v1/system_messages/{job_id}")
    @Nullable
    Call<SyncSettings> sendPushAcknowledge(@Path("job_id") long id, @Body @Nullable Map<String, Long> ackRequest);

    @POST("/api/v2/devices/{device_id}/sdk_activation.json")
    @Nullable
    Call<ResponseBody> syncELMActivationStatus(@Path("device_id") @Nullable String deviceId, @Body @Nullable NuovoEnterpriseActivationRequest nuovoEnterpriseActivationRequest);

    @POST("/api/v1/enterprise/sdk_licence_key.json")
    @Nullable
    Call<NuovoEnterpriseLicenseResponse> getELMKey(@Body @Nullable NuovoEnterpriseLicenseRequest nuovoEnterpriseLicenseRequest);

    /**
     * Returns the raw ResponseBody, so the caller parses the lock-screen settings itself.
     */
    @GET("/api/v1/devices/home_page_settings.json")
    @Nullable
    Call<ResponseBody> syncLockScreenSettings();
}

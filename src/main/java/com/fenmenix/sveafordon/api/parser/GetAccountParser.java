/*
 * Builds a GetAccountResponse from a two-element JSON array. The first element is an array whose
 * first object holds the user's name, email, token, expiration time and permission. The second
 * element is an array of alarm objects, each matched by its "type" against a fixed list of ten
 * alarm names. The first "web.data" integer of each matched alarm is stored as text in the
 * response field of the same name. Afterwards the response is saved locally, and the application's
 * shared accountInfo is replaced by a new instance that calls loadLocalInfo.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.GetAccountResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.util.DataUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetAccountParser implements JsonDeserializer<GetAccountResponse>{

	@Override
	public GetAccountResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		GetAccountResponse response = new GetAccountResponse();
		
		// Only non-object input is parsed here; a JSON object skips the whole block and gets back
		// an empty response without anything being saved.
		if (null == json || !json.isJsonObject()) {
			JsonArray jsonArray = json.getAsJsonArray();

			// Any other array size leaves every field unset, but the save and reload below still
			// run.
			if (jsonArray.size() == 2) {
				JsonObject userDetailObj = jsonArray.get(0).getAsJsonArray().get(0).getAsJsonObject();
				response.strName = DataUtils
						.getStringSafely(userDetailObj.get("name"));
				response.strEmail = DataUtils
						.getStringSafely(userDetailObj.get("email"));
				response.strToken = DataUtils
						.getStringSafely(userDetailObj.get("token"));
				response.strExpirationTime = DataUtils
						.getStringSafely(userDetailObj.get("expirationtime"));
				response.strPermission = DataUtils
						.getStringSafely(userDetailObj.get("permission"));
				JsonArray alarmDetail = jsonArray.get(1).getAsJsonArray();
				// The position of each name in this list is the index j used by the switch below,
				// so adding or reordering names means changing the cases to match.
				ArrayList<String> arrAlarms = new ArrayList<String>();
				arrAlarms.add("deviceOnline");
				arrAlarms.add("deviceOffline");
				arrAlarms.add("deviceMoving");
				arrAlarms.add("deviceStopped");
				arrAlarms.add("deviceOverspeed");
				arrAlarms.add("alarm");
				arrAlarms.add("geofenceExit");
				arrAlarms.add("geofenceEnter");
				arrAlarms.add("ignitionOn");
				arrAlarms.add("ignitionOff");

				/* get all alarms status*/
				int alarmStatus;
				for (int i = 0; i < alarmDetail.size(); i++) {
					JsonObject alarmObj = alarmDetail.get(i).getAsJsonObject();

					// An alarm whose type matches none of the ten names sets nothing; if two
					// entries share a type, the later one overwrites the earlier.
					for (int j = 0; j < arrAlarms.size(); j++) {
						if (DataUtils
								.getStringSafely(alarmObj.get("type"))
								.equals(arrAlarms.get(j))) {
							// For example, {"type":"geofenceExit","web":{"data":[1]}} matches at j
							// = 6 and sets geofenceExit to "1".
							alarmStatus = alarmObj
									.getAsJsonObject("web")
									.getAsJsonArray("data").get(0).getAsInt();
							/* alarms order:
							 * deviceOnline;deviceOffline;deviceMoving;deviceStopped;deviceOverspeed;alarm;geofenceExit;geofenceEnter;ignitionOn;ignitionOff;
							 */
							switch(j){
							case 0://deviceOnline
								response.deviceOnline = String.valueOf(alarmStatus);
								break;
							case 1://deviceOffline
								response.deviceOffline = String.valueOf(alarmStatus);
								break;
							case 2://deviceMoving
								response.deviceMoving = String.valueOf(alarmStatus);
								break;
							case 3://deviceStopped
								response.deviceStopped = String.valueOf(alarmStatus);
								break;
							case 4://deviceOverspeed
								response.deviceOverspeed = String.valueOf(alarmStatus);
								break;
							case 5://alarm
								response.alarm = String.valueOf(alarmStatus);
								break;
							case 6://geofenceExit
								response.geofenceExit = String.valueOf(alarmStatus);
								break;
							case 7://geofenceEnter
								response.geofenceEnter = String.valueOf(alarmStatus);
								break;
							case 8://ignitionOn
								response.ignitionOn = String.valueOf(alarmStatus);
								break;
							case 9://ignitionOff
								response.ignitionOff = String.valueOf(alarmStatus);
								break;
							}
						} else {
							continue;
						}
					}
				}

			}
			
			// This runs for every non-object input, so the stored account is overwritten even when
			// the array did not have two elements.
			response.saveToLocal();
			SweTruckApplication.getInstance().accountInfo 
			  = new GetAccountResponse();
			SweTruckApplication.getInstance().accountInfo.loadLocalInfo();	
		}
		return response;
	}
	
}

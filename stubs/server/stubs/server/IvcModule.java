package stubs.server;

import com.google.gson.JsonElement;

/**
 * Stands in for the vaccination-schedule server, used by the vaccination reminder screen
 * (healthcare.activity.IVCMainActivity): GET /CSCP_API/hlc/ivc/V2/rows answers the schedule rows,
 * a JSON array of {"ivcInfo":[{"ivcDays","ivcName","ivcContent"}...], "ivcRemark":[{"remark"}...]}.
 * ivcDays is the number of days after birth a dose is due (the app adds days/30 months and
 * days%30 days to the birth date). Seed: seed/ivc.json ("rows").
 */
public class IvcModule implements Module {

    @Override
    public void register(Routes routes) {
        routes.get("/CSCP_API/hlc/ivc/V2/rows", this::rows);
    }

    private Reply rows(Call call) {
        JsonElement rows = StandInServer.filled(StandInServer.seed("ivc")).getAsJsonObject().get("rows");
        return Reply.json(rows);
    }
}

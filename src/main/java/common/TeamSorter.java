package common;

import java.util.Comparator;

import org.json.JSONObject;

public class TeamSorter implements Comparator<JSONObject> {
    @Override
    public int compare(JSONObject lhs, JSONObject rhs) {
        int result=0;
        try
        {
            Integer lhsUserTotal = lhs.optInt("order");
            Integer rhsUserTotal = rhs.optInt("order");
            result=lhsUserTotal.compareTo(rhsUserTotal);
        } catch (Exception e) {
            e.printStackTrace();
        }return result;
    }
}

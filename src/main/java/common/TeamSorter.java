/*
 * Orders JSON objects by their integer "order" field, ascending, for list sorting.
 */
package common;

import java.util.Comparator;

import org.json.JSONObject;

public class TeamSorter implements Comparator<JSONObject> {
    @Override
    public int compare(JSONObject lhs, JSONObject rhs) {
        int result=0;
        try
        {
            // optInt yields 0 for a missing or non-numeric field, so such objects sort as order 0.
            Integer lhsOrder = lhs.optInt("order");
            Integer rhsOrder = rhs.optInt("order");
            result=lhsOrder.compareTo(rhsOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }return result;
    }
}

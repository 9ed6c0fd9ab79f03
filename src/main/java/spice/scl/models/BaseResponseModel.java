/*
 * Base for the response models: it parses the response string once, keeps the JSONObject for
 * subclasses and reads errorCode and errorMessage from the top level. A parse failure is caught,
 * so the object is still built. In that case json stays null, errorCode stays 0 and errorMessage
 * stays null.
 */
package spice.scl.models;

import org.json.JSONException;
import org.json.JSONObject;

import spice.scl.util.JSON_KEYS;

public class BaseResponseModel implements JSON_KEYS
{
    private int errorCode;
    private String errorMessage;

    /**
     * Null when str is null or not valid JSON, so subclasses must check it before use.
     */
    protected transient JSONObject json;

    public BaseResponseModel(String str)
    {
        super();

        try
        {
            if (str != null)
            {
                this.json = new JSONObject(str);
                // A missing errorCode key gives 0, and a missing errorMessage gives "".
                this.errorCode = this.json.optInt("errorCode", 0);
                this.errorMessage = this.json.optString("errorMessage", "");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {

        }
        catch (Exception e)
        {

        }
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}

/*
 * Copies three keys out of the result map when the object is built. A null map, or a key the map
 * lacks, leaves that field null, and the getters return the copied values without rereading the
 * map.
 */
package app.core.pay;

import java.util.Map;

/** Alipay's answer to PayTask.payV2: resultStatus ("9000" paid), result and memo. */
public class PayResult {
    public Map<String, String> rawResult;
    public String resultStatus;
    public String result;
    public String memo;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    public void parse() {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

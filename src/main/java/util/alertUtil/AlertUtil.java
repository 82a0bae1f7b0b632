package util.alertUtil;

import clientinfo.ClientInfoDTO;
import clientinfo.ClientInfoRepository;

import java.util.HashMap;

public class AlertUtil {
    /**
     * The account's keys that every alert can use: ACCOUNT_ID, and CUSTOMER_NAME and
     * CUSTOMER_EMAIL when the account has client info.
     */
    public static HashMap<String, String> getBasicReplaceMapForAlert(long accountID) {
        HashMap<String, String> replaceMap = new HashMap<>();
        replaceMap.put("ACCOUNT_ID", String.valueOf(accountID));
        ClientInfoDTO clientInfoDTO = ClientInfoRepository.getInstance().getClientInfoByAccountID(accountID);
        if (clientInfoDTO != null) {
            replaceMap.put("CUSTOMER_NAME", clientInfoDTO.getName());
            replaceMap.put("CUSTOMER_EMAIL", clientInfoDTO.getEmail());
        }
        return replaceMap;
    }
}

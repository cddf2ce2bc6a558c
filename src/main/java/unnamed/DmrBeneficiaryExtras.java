package unnamed;

import android.content.Intent;

/**
 * Puts a beneficiary on the intent of a transfer screen, under the extras the transfer screens
 * read (bencode, id, orgackno, bank, acname, acno, ifsc).
 */
public class DmrBeneficiaryExtras {

    public static Intent put(Intent intent, DmrBeneficiary beneficiary) {
        intent.putExtra(AppConstants.keyBeneCode, beneficiary.getId());
        intent.putExtra(AppConstants.keyId, beneficiary.getId());
        intent.putExtra(AppConstants.keyOrgAckNo, beneficiary.getAckNo());
        intent.putExtra(AppConstants.keyBankName, beneficiary.getBankName());
        intent.putExtra(AppConstants.keyAccountName, beneficiary.getName());
        intent.putExtra(AppConstants.keyAccountNumber, beneficiary.getAccountNumber());
        intent.putExtra(AppConstants.keyIfsc, beneficiary.getIfsc());
        return intent;
    }
}

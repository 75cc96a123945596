package prj.chameleon.privacy;

import java.io.Serializable;

/**
 * Callback for the privacy flow; onFinished gets 0 when the user agrees, 1 when they disagree.
 */
public interface PrivacyPolicyCallback extends Serializable{
    /**
     * @param code 0为同意 1为不同意
     */
    void onFinished(int code);
}

// Stand-in for the JPush push service: the answer to a tag call.
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike JPush's class, it carries no alias or mobile number, so only tag answers fit in it.
 */
public class JPushMessage implements Serializable {
    private final int sequence;
    private final int errorCode;
    private final HashSet<String> tags;
    private final boolean tagCheckStateResult;

    public JPushMessage(int sequence, int errorCode, Set<String> tags, boolean tagCheckStateResult) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.tags = new HashSet<>(tags);
        this.tagCheckStateResult = tagCheckStateResult;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", tags=" + tags
                + ", tagCheckStateResult=" + tagCheckStateResult + "}";
    }
}

/*
 * Carries the result of sending an instruction, with an optional type code. Both values can be
 * changed later through their setters.
 */
package welrevex.android.tesla.event;

/**
 * @描述 发送指令事件
 */
public class InstructionEvent {

    /**
     * 是否发送指令成功
     */
    private boolean success;

    /**
     * 指令类型
     */
    private int instructionType;

    /**
     * With this constructor instructionType keeps the int default of 0, so a receiver cannot tell
     * it apart from an explicit type 0.
     */
    public InstructionEvent(boolean success) {
        this.success = success;
    }

    public InstructionEvent(boolean success, int instructionType) {
        this.success = success;
        this.instructionType = instructionType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getInstructionType() {
        return instructionType;
    }

    public void setInstructionType(int instructionType) {
        this.instructionType = instructionType;
    }
}

package welrevex.android.tesla.entity;

/**
 * Unlike the other entities here, this one extends no base entity class.
 */
public class PromptEntity {
    private String descp;

	public String getDescp() {
		return descp;
	}

	public void setDescp(String descp) {
		this.descp = descp;
	}
}

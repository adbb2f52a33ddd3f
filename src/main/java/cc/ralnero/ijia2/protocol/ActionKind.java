/*
 * Lists the actions a switch gesture can be bound to. Each pairs a title resource, a
 * curtain-specific title and its six-bit protocol code. fromCode maps a received byte back to an
 * action by trying three masks in turn, and getValue supplies the code when a message is encoded.
 */
package cc.ralnero.ijia2.protocol;

import cc.ralnero.app.R;

public enum ActionKind {
	
	ALL_PORTS_ON(R.string.switch_config_action1,R.string.switch_config_curtain_action1,0x1f),
	ALL_PORTS_OFF(R.string.switch_config_action2,R.string.switch_config_curtain_action2,0x1e),
	PORT_1_ON(R.string.switch_config_action3,R.string.switch_config_curtain_action3,0x13),
	PORT_1_OFF(R.string.switch_config_action4,R.string.switch_config_curtain_action4,0x12),
	PORT_2_ON(R.string.switch_config_action5,R.string.switch_config_curtain_action5,0x15),
	PORT_2_OFF(R.string.switch_config_action6,R.string.switch_config_curtain_action6,0x14),
	PORT_3_ON(R.string.switch_config_action7,0x17),
	PORT_3_OFF(R.string.switch_config_action8,0x16),
	PORT_4_ON(R.string.switch_config_action9,0x19),
	PORT_4_OFF(R.string.switch_config_action10,0x18),
	SCENARIO_1(R.string.switch_config_action11,0x23),
	SCENARIO_2(R.string.switch_config_action12,0x25),
	SCENARIO_3(R.string.switch_config_action13,0x27),
	SCENARIO_4(R.string.switch_config_action14,0x29),
	BG_LIGHT(R.string.switch_config_action15,0x33),
	DISABLE(R.string.switch_config_action16,0x00);
	
	private final int titleResId;
	private final int curtainTitleResId;
	private final int code;
	
	/**
	 * Reuses the normal title for curtains, so only the first six actions have distinct curtain
	 * texts.
	 */
	private ActionKind(int titleResId,int code){
		this.titleResId = titleResId;
		this.curtainTitleResId = titleResId;
		this.code = code;
	}
	
	private ActionKind(int titleResId,int curtainTitleResId, int code){
		this.titleResId= titleResId;
		this.curtainTitleResId = curtainTitleResId;
		this.code = code;
	}
	
	/**
	 * Returns null when none of the three stages matches.
	 */
	public static ActionKind fromCode(int code){
		ActionKind titleResId = null;
		// Bits 6 and 7 are stripped first, so a byte that still carries a gesture index, such as
		// 0xd3, maps to PORT_1_ON.
		switch(code&0x3f){
		case 0x1f:
			titleResId = ALL_PORTS_ON;
			break;
		case 0x1e:
			titleResId = ALL_PORTS_OFF;
			break;
		case 0x13:
			titleResId = PORT_1_ON;
			break;
		case 0x12:
			titleResId = PORT_1_OFF;
			break;
		case 0x15:
			titleResId = PORT_2_ON;
			break;
		case 0x14:
			titleResId = PORT_2_OFF;
			break;
		case 0x17:
			titleResId = PORT_3_ON;
			break;
		case 0x16:
			titleResId = PORT_3_OFF;
			break;
		case 0x19:
			titleResId = PORT_4_ON;
			break;
		case 0x18:
			titleResId = PORT_4_OFF;
			break;
		default:
			break;
		}
		
		if(null!=titleResId){
			return titleResId;
		}
		
		//如果下面的不相等，一定是因为最后一位不相等
		switch(code&0x3e){
		case 0x22:
			titleResId = SCENARIO_1;
			break;
		case 0x24:
			titleResId = SCENARIO_2;
			break;
		case 0x26:
			titleResId = SCENARIO_3;
			break;
		case 0x28:
			titleResId = SCENARIO_4;
			break;
		case 0x32:
			titleResId = BG_LIGHT;
			break;
		default:
			break;
		}
		if(null!=titleResId){
			return titleResId;
		}
		
		
		// Any remaining code with bits 4 and 5 both clear counts as DISABLE. For example, 0x05
		// passes the first two stages unmatched and ends here, while 0x3a matches no stage and
		// gives null.
		switch(code&0x30){
		case 0x00:
			titleResId = DISABLE;
			break;
		default:
			break;
		}
		if(null != titleResId){
			return titleResId;
		}
		
		return null;
	}
	
	/**
	 * Package-private: GestureConfigMessage ORs this code with a gesture's index bits when it
	 * encodes actions.
	 */
	int getValue(){
		return code;
	}
	
	public int getTitleResId(){
		return titleResId;
	}

	public int getCurtainTitleResId(){
		return curtainTitleResId;
	}
	
}

/*
 * Holds a switch's gesture configuration: which gestures are enabled, which port groups exist, and
 * the action bound to each gesture. fromArray decodes a wire layout of a gesture-mask byte, a
 * padding byte, two port-mask bytes and one action byte per enabled gesture, and toBytes writes
 * the same layout back. getActionKinds derives the choices offered to the user from the port
 * groups.
 */
package cc.ralnero.ijia2.protocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手势功能配置对象。该对象中保存了对应手势的动作、手势的状态
 *
 */
public class GestureConfigMessage extends ProtocolOption {
	
	public List gestures = new ArrayList();
	public List ports = new ArrayList();
	public Map actions = new LinkedHashMap();
	
	static GestureConfigMessage fromArray(int[] messageBytes){
		GestureConfigMessage protocol = new GestureConfigMessage();
		
		// Candidates are added in UP, DOWN, LEFT, RIGHT order, and those absent from byte 0 are
		// then removed; for example 0x09 keeps UP and RIGHT.
		protocol.gestures.add(Gesture.UP);
		protocol.gestures.add(Gesture.DOWN);
		protocol.gestures.add(Gesture.LEFT);
		protocol.gestures.add(Gesture.RIGHT);
		
		int gestureMask = messageBytes[0];
		for(Iterator it = protocol.gestures.iterator();it.hasNext();){
			Gesture g = (Gesture) it.next();
			if((g.getCode()&gestureMask)==0){
				it.remove();
			}
		}
		// The number of enabled gestures decides how many action bytes follow, so the array must
		// hold at least 4 plus this count.
		int count = protocol.gestures.size();
		
		//messageBytes[1]是为了对齐进行填充，目前协议中没有包含具体的意义
		
		int portMasklsb = messageBytes[2];
		int portMaskmsb = messageBytes[3];
		// Byte 2 is passed first and becomes the high byte of the nine-bit port mask, matching how
		// toBytes writes it.
		List portGroups = PortGroup.portsFor(portMasklsb, portMaskmsb);
		protocol.ports.addAll(portGroups);
		
		for(int i = 4;i<4+count;i++){
			int value = messageBytes[i];
			// The top two bits give the gesture and the low six bits the action; for example 0xd3
			// maps UP to PORT_1_ON.
			Gesture g = Gesture.fromIndex(value>>6);
			ActionKind action = ActionKind.fromCode(value&0x03f);
			// Keys come from the action bytes themselves, not from the enabled-gesture list. The
			// LinkedHashMap keeps their order, so toBytes writes them back in the same sequence.
			protocol.actions.put(g, action);
		}
		
		return protocol;
	}
	
	private int gestureMask(){
		int mask = 0;
		for(Iterator it = gestures.iterator();it.hasNext();){
			Gesture g = (Gesture) it.next();
			mask|=g.getCode();
		}
		return mask;
	}
	
	private int portMask(){
		int mask = 0;
		for(Iterator it = ports.iterator();it.hasNext();){
			PortGroup group = (PortGroup) it.next();
			mask|=group.getMask();
		}
		return mask;
	}
	
	/**
	 * Each entry becomes the gesture's index bits ORed with the action code; for example UP with
	 * PORT_1_ON gives 0xd3.
	 */
	private int[] actionArray(){
		int[] array = new int[actions.size()];
		int i = 0;
		for(Iterator it = actions.entrySet().iterator(); it.hasNext();){
			Map.Entry e = (Map.Entry) it.next();
			Gesture g = (Gesture) e.getKey();
			ActionKind action = (ActionKind) e.getValue();
			int value = g.getMask();
			value|=action.getValue();
			array[i++] = value;
		}
		return array;
	}

	@Override
	int[] toBytes() {
		int[] actions = actionArray();
		int[] bytes = new int[4+actions.length];
		bytes[0] = gestureMask();
		bytes[1] = 0; //预留字节，填充用的
		// The nine-bit port mask is split into a high byte and a low byte; for example 0x105 gives
		// 0x01 and 0x05.
		bytes[2] = portMask()>>8;
		bytes[3] = portMask()&0xff;
		System.arraycopy(actions, 0, bytes, 4, actions.length);
		return bytes;
	}

	/**
	 * Flag bit 5, paired with getLength returning the same number.
	 */
	@Override
	int getFlags() {
		return 1<<5;
	}

	@Override
	int getLength() {
		return 5;
	}
	
	/**
	 * 通过port的配置情况，显示对应的功能给用户，提供可选的功能项
	 */
	public List getActionKinds(){
		// For example, ports PORT_1 and BG_LIGHT give BG_LIGHT, PORT_1_ON, PORT_1_OFF,
		// ALL_PORTS_ON, ALL_PORTS_OFF, DISABLE.
		List actions = new ArrayList();
		boolean ports = false;
		for(Iterator it = this.ports.iterator();it.hasNext();){
			PortGroup group = (PortGroup) it.next();
			switch(group){
			case PORT_1:
				ports = true;
				actions.add(ActionKind.PORT_1_ON);
				actions.add(ActionKind.PORT_1_OFF);
				break;
			case PORT_2:
				ports = true;
				actions.add(ActionKind.PORT_2_ON);
				actions.add(ActionKind.PORT_2_OFF);
				break;
			case PORT_3:
				ports = true;
				actions.add(ActionKind.PORT_3_ON);
				actions.add(ActionKind.PORT_3_OFF);
				break;
			case PORT_4:
				ports = true;
				actions.add(ActionKind.PORT_4_ON);
				actions.add(ActionKind.PORT_4_OFF);
				break;
			case SCENARIO_1:
				actions.add(ActionKind.SCENARIO_1);
				break;
			case SCENARIO_2:
				actions.add(ActionKind.SCENARIO_2);
				break;
			case SCENARIO_3:
				actions.add(ActionKind.SCENARIO_3);
				break;
			case SCENARIO_4:
				actions.add(ActionKind.SCENARIO_4);
				break;
			case BG_LIGHT:
				// BG_LIGHT goes to the head of the list wherever it sits among the ports.
				actions.add(0, ActionKind.BG_LIGHT);
				break;
			default:
				break;
			}
		}
		
		// The all-ports pair is offered only when at least one of PORT_1 to PORT_4 is present, and
		// DISABLE is always appended last.
		if(ports){
			actions.add(ActionKind.ALL_PORTS_ON);
			actions.add(ActionKind.ALL_PORTS_OFF);
		}
		actions.add(ActionKind.DISABLE);
		
		return actions;
	}
	
}

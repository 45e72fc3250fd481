/*
 * Handles a click on an update dialog. It opens a SharedPreferences editor on a file whose name is
 * decoded from a shared short table, writes true under a decoded key and applies the edit. It also
 * shows a toast with a decoded message and dismisses the dialog. Every method is a loop over an
 * int state, with the next state worked out from static fields and calls in AppHelper, ViewHelper,
 * WidgetHelper, StringCodec and UpdateDialogUtils, and a method exits only through its return
 * case. onClick reaches the fields through the static getters, so the constructor must have stored
 * them first.
 */
package okio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Click listener bound to an {@link UpdateDialog}, its context and its dialog.
 * Control flow runs through state keys resolved by the helper classes.
 */
class DialogClickListener3 implements View.OnClickListener {
	/**
	 * Read only through getLookupTable, which returns this array itself rather than a copy;
	 * onClick passes it to three decoders with 0, 7 and 19 as the second argument.
	 */
	private static final short[] lookupTable = new short[]{19795, 26745, 26028, 26344, 24712, -27958, 25584, 2581, 2576, 2564, 2561, 2580, 2565, 2623, 2576, 2578, 2565, 2566, 2579, 1747, 1752, 1753, 1731, 1768, 1732, 1759, 1752, 1728, 1768, 1750, 1744, 1750, 1758, 1753};

	/**
	 * Set in the constructor's 56389 case and read back through getDialog so onClick can dismiss
	 * it.
	 */
	private AlertDialog dialog;
	/**
	 * Set in the 1747839 case; used by onClick both for the preferences lookup and for the toast.
	 */
	private Context context;
	private UpdateDialog outer;

	/**
	 * Stores the three arguments in separate states of the loop and returns only from state
	 * 1751776, so the exit comes after whichever assignments the helper-driven path passed
	 * through.
	 */
	DialogClickListener3(UpdateDialog outer, Context context, AlertDialog dialog) {
		Float value = null;
		int state = AppHelper.appState("\u06e7\u06e4\u06e7");
		while (true) {
			switch (state) {
				case 56389:
					this.dialog = dialog;
					// StringCodec.advance runs here only for its side effect on shared helper
					// state before the next state is resolved.
					if ((ViewHelper.viewValue ^ StringCodec.codeValue / -9240) >= 0) {
						StringCodec.advance();
						state = ViewHelper.stateOf("\u06e4\u06e8\u06e4");
						continue;
					}
					// A plain break leaves the switch and falls to the fixed key resolved below
					// the switch.
					break;
				case 1754382:
					if (WidgetHelper.tick() <= 0) {
						state = (UpdateDialogUtils.utilValue ^ StringCodec.codeValue - 3404) <= 0
								? WidgetHelper.nextState("\u06e2\u06e7")
								: AppHelper.appValue - WidgetHelper.counter + 1748435;
						continue;
					}
				// Reached by fall-through from 1754382 when tick() is positive, as well as
				// directly.
				case 56509:
					state = ViewHelper.viewValue - AppHelper.appValue % 83 >= 0
							? AppHelper.appState("\u06e7\u06df\u06df")
							: (WidgetHelper.counter ^ AppHelper.appValue) + 1751049;
					continue;
				case 1747684: {
					String key;
					if (UpdateDialogUtils.utilValue + (WidgetHelper.counter | 0x78) <= 0) {
						ViewHelper.viewValue = 91;
						key = "\u06e2\u06e3\u06e6";
					} else {
						key = "\u06e7\u06e4\u06e7";
					}
					state = UpdateDialogUtils.utilState(key);
					continue;
				}
				case 1747839:
					this.context = context;
					if (ViewHelper.viewValue * (ViewHelper.viewValue ^ 0xffffeb7b) >= 0) {
						WidgetHelper.tick();
						state = ViewHelper.stateOf("\u06e6\u06e3");
						continue;
					}
					state = ViewHelper.viewValue * WidgetHelper.counter + 152238;
					continue;
				case 1747840:
					// Float.decode throws NumberFormatException if the decoded text is not a
					// number; the value is used only by the println in state 1749601.
					value = Float.decode(ViewHelper.decodeText("0DkWzbmXCv62TZNAiAlGqcD"));
					if (WidgetHelper.counter + (ViewHelper.viewValue + 7149) <= 0) {
						WidgetHelper.counter = 71;
						break;
					}
					state = ViewHelper.viewValue % UpdateDialogUtils.utilValue + 1749612;
					continue;
				case 1749601:
					System.out.println(value);
					if (WidgetHelper.counter <= 0) {
						UpdateDialogUtils.compare();
						state = UpdateDialogUtils.utilState("\u06e0\u06e0\u06e4");
						continue;
					}
					state = UpdateDialogUtils.utilValue - AppHelper.appValue ^ 0xffe54460;
					continue;
				case 1751776:
					return;
				case 1754538: {
					this.outer = outer;
					String key;
					if (UpdateDialogUtils.utilValue - ViewHelper.viewValue % -3536 <= 0) {
						StringCodec.codeValue = 16;
						key = "\u06e7\u06e4\u06e7";
					} else {
						key = "\u06e0\u06e5\u06e4";
					}
					state = UpdateDialogUtils.utilState(key);
					continue;
				}
				default:
					// A state with no case repeats the loop unchanged, so progress depends on each
					// helper result naming a listed case.
					continue;
			}
			// Shared exit for the breaks at the 56389 and 1747840 cases.
			state = UpdateDialogUtils.utilState("\u06e7\u06df\u06e6");
		}
	}

	static UpdateDialog outerOf(DialogClickListener3 listener) {
		return getOuter(listener);
	}

	/**
	 * Casts its argument to DialogClickListener3 in state 1749570, so any other type throws
	 * ClassCastException. The field is copied into result in state 1751559 and returned in state
	 * 1746877.
	 */
	public static UpdateDialog getOuter(Object listener) {
		int state = StringCodec.codeState("\u06e3\u06e4\u06e0");
		UpdateDialog outer = null;
		UpdateDialog result = null;
		while (true) {
			String key;
			// Two labelled blocks pick which helper resolves the key. Breaking outerBlock goes to
			// UpdateDialogUtils.utilState, and breaking innerBlock goes to StringCodec.codeState.
			// A plain switch break runs the check after the switch first.
			outerBlock: {
				String branchKey;
				innerBlock: {
					String jumpKey;
					switch (state) {
						case 56449:
							if ((UpdateDialogUtils.utilValue ^ AppHelper.appValue % -1096) >= 0) {
								key = "\u06e3\u06e8\u06e0";
								// Both branches of this state clear result, so a later pass must
								// go through 1751559 again before returning a non-null value.
								result = null;
								break outerBlock;
							}
							key = "\u06e7\u06e2\u06e4";
							result = null;
							break outerBlock;
						case 1746877:
							return result;
						case 1747714:
							// appValue | appValue equals appValue, so the next state is appValue +
							// 1750333.
							state = (AppHelper.appValue | AppHelper.appValue) + 1750333;
							continue;
						case 1747744:
							break;
						case 1749570:
							outer = ((DialogClickListener3) listener).outer;
							key = "\u06e4\u06e1\u06e4";
							break outerBlock;
						case 1750687:
							if (StringCodec.advance() > 0) {
								if ((ViewHelper.viewValue ^ (StringCodec.codeValue ^ 0xffffe67f)) >= 0) {
									state = WidgetHelper.nextState("\u06e8\u06e7\u06e4");
									continue;
								}
								branchKey = "\u06e2\u06df\u06df";
								break innerBlock;
							}
							break;
						case 1750811:
						case 1750819:
							if (WidgetHelper.tick() <= 0) {
								UpdateDialogUtils.utilValue = 95;
								state = WidgetHelper.nextState("\u06e7\u06e2\u06e8");
								continue;
							}
							state = ViewHelper.viewValue % WidgetHelper.counter ^ 0xffe55826;
							continue;
						case 1751559:
							if ((WidgetHelper.counter | StringCodec.codeValue + 7920) <= 0) {
								ViewHelper.poll();
							}
							jumpKey = "\u06df\u06e5\u06e3";
							result = outer;
							state = ViewHelper.stateOf(jumpKey);
							continue;
						case 1754473: {
							String pickKey;
							if (StringCodec.codeValue * (StringCodec.codeValue ^ 0xfffffa89) >= 0) {
								StringCodec.codeValue = 73;
								pickKey = "\u06e2\u06df\u06df";
							} else {
								pickKey = "\u06e3\u06e8\u06e8";
							}
							state = AppHelper.appState(pickKey);
							continue;
						}
						case 1755589:
							jumpKey = "\u06e4\u06e5";
							state = ViewHelper.stateOf(jumpKey);
							continue;
						default:
							continue;
					}
					// The product is zero when viewValue is 0 or when appValue lies between -639
					// and 639, because integer division by -640 then gives 0.
					if (ViewHelper.viewValue * (AppHelper.appValue / -640) == 0) {
						state = StringCodec.codeState("\u06e8\u06e7\u06e4");
						continue;
					}
					branchKey = "\u06e2\u06e2\u06e7";
				}
				state = StringCodec.codeState(branchKey);
				continue;
			}
			state = UpdateDialogUtils.utilState(key);
		}
	}

	/**
	 * Follows the same pattern as getOuter. The dialog field is read in state 1754628, copied to
	 * result in 56323 and returned in 1749728, while state 1755553 clears result on the way.
	 */
	public static AlertDialog getDialog(Object listener) {
		int state = UpdateDialogUtils.utilState("\u06e1\u06e6\u06e1");
		AlertDialog found = null;
		AlertDialog result = null;
		while (true) {
			String key;
			switch (state) {
				case 56323:
					result = found;
					key = "\u06e2\u06e4\u06e2";
					break;
				case 56513:
					if (WidgetHelper.counter - (UpdateDialogUtils.utilValue ^ 0xffffeb15) >= 0) {
						key = "\u06e2\u06e4\u06e2";
						break;
					}
					state = AppHelper.appValue * UpdateDialogUtils.utilValue ^ 0xffe51f25;
					continue;
				case 1748617:
				case 1750781:
					if (StringCodec.advance() <= 0) {
						ViewHelper.viewValue = 11;
						state = ViewHelper.stateOf("\u06e8\u06e7");
						continue;
					}
					state = (UpdateDialogUtils.utilValue | StringCodec.codeValue) + 1749750;
					continue;
				case 1748828:
					if (AppHelper.step() <= 0) {
						// The empty body still calls tick() for its effect on the counters.
						if (WidgetHelper.tick() <= 0) {}
						state = UpdateDialogUtils.utilState("\u06e7\u06e7\u06e4");
						continue;
					}
				// Entered by fall-through from 1748828 when step() is positive, as well as
				// directly.
				case 1751681:
					if (ViewHelper.poll() >= 0) {
						ViewHelper.poll();
						state = AppHelper.appState("\u06e7\u06e0\u06e3");
						continue;
					}
					state = (WidgetHelper.counter | UpdateDialogUtils.utilValue) + 56522;
					continue;
				case 1749728:
					return result;
				case 1749757: {
					String pickKey;
					if (UpdateDialogUtils.utilValue * (UpdateDialogUtils.utilValue % -2253) <= 0) {
						WidgetHelper.tick();
						pickKey = "\u06e3\u06e8\u06e1";
					} else {
						pickKey = "\u06e1\u06e6\u06e1";
					}
					state = StringCodec.codeState(pickKey);
					continue;
				}
				case 1752584:
					// Doubles codeValue, so the next state is 2 * codeValue + 1750069.
					state = StringCodec.codeValue + StringCodec.codeValue + 1750069;
					continue;
				case 1754628:
					found = ((DialogClickListener3) listener).dialog;
					if (UpdateDialogUtils.utilValue >= 0) {
						state = UpdateDialogUtils.utilState("\u06e8\u06e6\u06df");
						continue;
					}
					key = "\u06e0\u06e3";
					break;
				case 1755553:
					state = (StringCodec.codeValue | ViewHelper.viewValue) + 1752653;
					result = null;
					continue;
				default:
					continue;
			}
			state = ViewHelper.stateOf(key);
		}
	}

	/**
	 * Reads the context field in state 1750629, copies it to result in 1747935 and returns it in
	 * 1752520; state 1750817 clears result on either branch.
	 */
	public static Context getContext(Object listener) {
		int state = AppHelper.appState("\u06e8\u06e2\u06e5");
		Context found = null;
		Context result = null;
		while (true) {
			String key;
			switch (state) {
				case 1747684:
				case 1749694:
					state = UpdateDialogUtils.utilValue >= 0 ? StringCodec.codeState("\u06e0\u06e4\u06e3")
							: WidgetHelper.counter - UpdateDialogUtils.utilValue + 1751541;
					continue;
				case 1755435:
					if (UpdateDialogUtils.compare() < 0) {
						if (UpdateDialogUtils.utilValue >= 0) {
							StringCodec.codeValue = 44;
							state = WidgetHelper.nextState("\u06e3\u06e2\u06e4");
							continue;
						}
						key = "\u06e3\u06e2\u06e4";
						break;
					}
				// Reached by fall-through from 1755435 when compare() is not negative, which calls
				// compare() a second time.
				case 1747834:
					if (UpdateDialogUtils.compare() >= 0) {
						ViewHelper.poll();
						state = WidgetHelper.nextState("\u06df\u06e7\u06e0");
						continue;
					}
					key = "\u06e7\u06e5\u06e6";
					break;
				case 1747935:
					state = ViewHelper.viewValue * UpdateDialogUtils.utilValue + 1749490;
					result = found;
					continue;
				case 1750629:
					found = ((DialogClickListener3) listener).context;
					if (AppHelper.appValue <= 0) {
						StringCodec.codeValue = 46;
						state = WidgetHelper.nextState("\u06e0\u06e0\u06e4");
						continue;
					}
					// 0x1aaabd is 1747645. The remainder throws ArithmeticException when
					// WidgetHelper.counter is 0.
					state = 0x1aaabd ^ AppHelper.appValue % WidgetHelper.counter;
					continue;
				case 1750817:
					if (UpdateDialogUtils.compare() >= 0) {
						state = AppHelper.appState("\u06e7\u06e5\u06e6");
						result = null;
						continue;
					}
					state = WidgetHelper.counter ^ ViewHelper.viewValue ^ 0xffe53901;
					result = null;
					continue;
				case 1752485:
					if (UpdateDialogUtils.utilValue / (UpdateDialogUtils.utilValue | 0x715) <= 0) {
						StringCodec.advance();
						key = "\u06e0\u06e8\u06df";
						break;
					}
					state = ViewHelper.viewValue % UpdateDialogUtils.utilValue + 1755446;
					continue;
				case 1752520:
					return result;
				case 1754415:
					if ((UpdateDialogUtils.utilValue ^ AppHelper.appValue % 2227) >= 0) {
						AppHelper.step();
						state = WidgetHelper.nextState("\u06e8\u06e2\u06e5");
						continue;
					}
					state = AppHelper.appValue * AppHelper.appValue + 1622368;
					continue;
				case 1754568:
					state = (StringCodec.codeValue | UpdateDialogUtils.utilValue) ^ 0xffe548cb;
					continue;
				default:
					continue;
			}
			state = AppHelper.appState(key);
		}
	}

	/**
	 * Hands back the static lookupTable reference. It passes through table in state 1755559 and
	 * result in 1755464 before the return in 1747933.
	 */
	public static short[] getLookupTable() {
		int state = AppHelper.appState("\u06e6\u06df\u06e2");
		short[] table = null;
		short[] result = null;
		while (true) {
			switch (state) {
				case 1747933:
					return result;
				case 1750725: {
					String pickKey;
					if ((ViewHelper.viewValue | StringCodec.codeValue + 3253) >= 0) {
						UpdateDialogUtils.utilValue = 30;
						pickKey = "\u06e8\u06e1\u06e2";
					} else {
						pickKey = "\u06e5\u06e7\u06e1";
					}
					state = AppHelper.appState(pickKey);
					continue;
				}
				case 1750788:
					state = WidgetHelper.nextState("\u06e6\u06e0\u06e2");
					continue;
				case 1752703:
					if (WidgetHelper.counter <= 0) {
						AppHelper.step();
						state = StringCodec.codeState("\u06e8\u06e6\u06e5");
						result = null;
						continue;
					}
					// utilValue ^ utilValue is 0, so the state becomes 0x1ab704, which is 1750788,
					// the case that asks WidgetHelper for the next state.
					state = UpdateDialogUtils.utilValue ^ UpdateDialogUtils.utilValue ^ 0x1ab704;
					result = null;
					continue;
				case 1753417:
					if (UpdateDialogUtils.compare() <= 0) {
						if (UpdateDialogUtils.utilValue >= 0) {
							WidgetHelper.tick();
							state = AppHelper.appState("\u06e3\u06e5\u06e7");
							continue;
						}
						state = AppHelper.appState("\u06e8\u06e6\u06e5");
						continue;
					}
					break;
				case 1753448:
				case 1753668:
					if (UpdateDialogUtils.utilValue >= 0) {
						ViewHelper.poll();
						state = ViewHelper.stateOf("\u06e1\u06e6");
						continue;
					}
					state = AppHelper.appValue * AppHelper.appValue + 1622617;
					continue;
				case 1754445:
					break;
				case 1755401:
					state = UpdateDialogUtils.utilValue ^ AppHelper.appValue ^ 0xffe53fc9;
					continue;
				case 1755464:
					state = (AppHelper.appValue | WidgetHelper.counter) + 1746918;
					result = table;
					continue;
				case 1755559:
					table = lookupTable;
					if (AppHelper.appValue <= 0) {
						StringCodec.advance();
						state = UpdateDialogUtils.utilState("\u06e6\u06df\u06e2");
						continue;
					}
					state = 1754775 + (ViewHelper.viewValue ^ StringCodec.codeValue);
					continue;
				default:
					continue;
			}
			// Shared exit for the breaks at 1753417 and 1754445; the fallback state is 2 *
			// appValue + 1750017.
			if (StringCodec.codeValue - (WidgetHelper.counter ^ 0xa75) >= 0) {
				AppHelper.appValue = 48;
				state = ViewHelper.stateOf("\u06e5\u06e8\u06e5");
				continue;
			}
			state = AppHelper.appValue + AppHelper.appValue + 1750017;
		}
	}

	/**
	 * Performs four steps in separate states: editor creation in 1752489, putBoolean in 56383,
	 * apply in 1748738, and the toast and dismissal in 1754657 and 1746758. The method ends in
	 * 1754379.
	 */
	@Override
	public void onClick(View view) {
		// Stays null until state 1752489 runs, so that state has to come before 56383 and 1748738
		// on the path, since both of those use editor.
		SharedPreferences.Editor editor = null;
		int state = WidgetHelper.nextState("\u06e7\u06e8\u06e2");
		while (true) {
			String key;
			String branchKey;
			switch (state) {
				case 56383: {
					WidgetHelper.putBoolean(editor,
							AppHelper.decodeKey(getLookupTable(), 19,
									ViewHelper.viewValue ^ 0xffffff94, 1719), true);
					// Dividing by utilValue * -2585 throws ArithmeticException when utilValue is
					// 0.
					if (WidgetHelper.counter / (UpdateDialogUtils.utilValue * -2585) != 0) {
						ViewHelper.viewValue = 32;
						state = WidgetHelper.nextState("\u06df\u06e1\u06e8");
						continue;
					}
					// viewValue / viewValue is 1 for any non-zero viewValue, which gives 1748738,
					// the apply state. A zero viewValue throws ArithmeticException.
					state = ViewHelper.viewValue / ViewHelper.viewValue + 1748737;
					continue;
				}
				case 1746758:
					ViewHelper.dismissDialog(getDialog(this));
					branchKey = "\u06e7\u06df\u06e3";
					break;
				case 1748738:
					ViewHelper.applyEditor(editor);
					if (UpdateDialogUtils.utilValue % (AppHelper.appValue * -3454) >= 0) {
						AppHelper.step();
						key = "\u06e7\u06df\u06e3";
						state = ViewHelper.stateOf(key);
						continue;
					}
					// 0x1aa746 is 1746758, the dismiss state, which is reached when utilValue /
					// appValue is 0; for example, utilValue 3 and appValue 5 give 0 ^ 1746758. A
					// zero appValue throws.
					state = UpdateDialogUtils.utilValue / AppHelper.appValue ^ 0x1aa746;
					continue;
				case 1750817:
					if (UpdateDialogUtils.utilValue >= 0) {
						branchKey = "\u06e2\u06e1\u06df";
						break;
					}
					state = WidgetHelper.counter - UpdateDialogUtils.utilValue + 1753678;
					continue;
				case 1752489:
					// The third argument 0 to getSharedPreferences matches Context.MODE_PRIVATE.
					// The file name comes from decoding the shared table starting from the value
					// 7.
					editor = UpdateDialogUtils.edit(UpdateDialogUtils.getSharedPreferences(getContext(this),
							UpdateDialogUtils.decodePrefsName(getLookupTable(), 7, AppHelper.appValue ^ 0x16e, 2656),
							0));
					if ((AppHelper.appValue ^ StringCodec.codeValue - 4838) >= 0) {
						StringCodec.advance();
						state = ViewHelper.stateOf("\u06e1\u06e3\u06e4");
						continue;
					}
					key = "\u06e2\u06e1";
					state = ViewHelper.stateOf(key);
					continue;
				case 1754379:
					return;
				case 1754657:
					// The toast text is decoded from the same table as the preference name and
					// key, here with 0 as the second argument, and 0 is passed as the last
					// argument to makeToast.
					ViewHelper.showToast(AppHelper.makeToast(getContext(this),
							WidgetHelper.decodeMessage(getLookupTable(), 0, StringCodec.codeValue ^ 0xfffffd2d, 856),
							0));
					if (AppHelper.step() >= 0) {
						StringCodec.advance();
						state = ViewHelper.stateOf("\u06e3\u06e8\u06e6");
						continue;
					}
					state = StringCodec.codeValue ^ WidgetHelper.counter ^ 0xffe54336;
					continue;
				default:
					continue;
			}
			// Shared exit for the dismiss and 1750817 cases, which resolve branchKey through
			// AppHelper.appState.
			state = AppHelper.appState(branchKey);
		}
	}
}

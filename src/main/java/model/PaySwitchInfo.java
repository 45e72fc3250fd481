package model;

import java.io.Serializable;
public class PaySwitchInfo implements Serializable {
}

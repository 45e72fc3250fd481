package data;

import java.io.Serializable;
public class ChargeResultWithMusics implements Serializable {
}

package params;

import java.io.Serializable;
public class ChargeInfoParams implements Serializable {
}

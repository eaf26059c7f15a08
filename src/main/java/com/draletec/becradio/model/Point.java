package com.draletec.becradio.model;

import java.io.Serializable;

/**
 * The listener's points reply, read with Gson like Policy. Nothing reads its content yet.
 */
public class Point implements Serializable {
}

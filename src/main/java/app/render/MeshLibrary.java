/*
 * Holds the packed vertex data for each game object as static byte arrays, and the Mesh built from
 * each. The arrays must be filled before createMeshes runs, because each Mesh reads byte 0 of its
 * array and a null slot throws. createMeshes turns every array into a Mesh with its own GL
 * buffers, so it also needs a GL context current.
 */
package app.render;

public class MeshLibrary {

	/**
	 * Each array uses the layout Mesh parses: a tag byte followed by float streams.
	 */
	public static byte[] spinnerData;
	public static byte[] pickupData;
	public static byte[] gateData;
	public static byte[] beaconData;
	public static byte[] lockData;

    public static byte[] blockData;
	public static byte[] tokenData;
	public static byte[] sentryData;
	public static byte[] switchHighData;
	public static byte[] switchLowData;
	public static byte[] switchNoneData;
	public static byte[] crateData;
	public static byte[] coinData;
	public static byte[] arrowData;
	public static byte[] arrowAltData;

	/**
	 * Slot counts are fixed here; createMeshes fills every slot of each matching Mesh array from
	 * the same index.
	 */
	public static byte[][] playerData = new byte[4][];
	public static byte[][] gumbelData = new byte[6][];
	public static byte[][] sliderData = new byte[2][];
	public static byte[][] rollerData = new byte[2][];
	public static byte[][] droneData = new byte[4][];
	public static byte[] pushBoxData;

	public static Mesh spinnerMesh;
	public static Mesh pickupMesh;
	public static Mesh gateMesh;
	public static Mesh beaconMesh;
	public static Mesh lockMesh;

    public static Mesh block;
	public static Mesh tokenMesh;
	public static Mesh sentryMesh;
	public static Mesh switchHigh;
	public static Mesh switchLow;
	public static Mesh switchNone;
	public static Mesh crateMesh;
	public static Mesh coinMesh;
	public static Mesh arrowMesh;
	public static Mesh arrowMeshAlt;

	/**
	 * Each Mesh array lines up index for index with its byte array above.
	 */
	public static Mesh[] playerMeshes = new Mesh[4];
	public static Mesh[] gumbelMeshes = new Mesh[6];
	public static Mesh[] sliderMeshes = new Mesh[2];
	public static Mesh[] rollerMeshes = new Mesh[2];
	public static Mesh[] droneMeshes = new Mesh[4];
	public static Mesh pushBoxMesh;

	/**
	 * Builds 34 meshes, three GL buffers each. Calling it again makes new buffers and replaces the
	 * stored references.
	 */
	public static void createMeshes() {
		MeshLibrary.playerMeshes[0] = new Mesh(MeshLibrary.playerData[0]);
        MeshLibrary.gumbelMeshes[0] = new Mesh(MeshLibrary.gumbelData[0]);
        MeshLibrary.gumbelMeshes[1] = new Mesh(MeshLibrary.gumbelData[1]);
        MeshLibrary.gumbelMeshes[2] = new Mesh(MeshLibrary.gumbelData[2]);
        MeshLibrary.gumbelMeshes[3] = new Mesh(MeshLibrary.gumbelData[3]);
        MeshLibrary.gumbelMeshes[5] = new Mesh(MeshLibrary.gumbelData[5]);
        MeshLibrary.pushBoxMesh = new Mesh(MeshLibrary.pushBoxData);
        MeshLibrary.sliderMeshes[0] = new Mesh(MeshLibrary.sliderData[0]);
        MeshLibrary.rollerMeshes[1] = new Mesh(MeshLibrary.rollerData[1]);
        MeshLibrary.droneMeshes[0] = new Mesh(MeshLibrary.droneData[0]);

        MeshLibrary.spinnerMesh = new Mesh(MeshLibrary.spinnerData);

        MeshLibrary.block = new Mesh(MeshLibrary.blockData);
        MeshLibrary.tokenMesh = new Mesh(MeshLibrary.tokenData);
        MeshLibrary.sentryMesh = new Mesh(MeshLibrary.sentryData);
        MeshLibrary.switchHigh = new Mesh(MeshLibrary.switchHighData);
        MeshLibrary.switchLow = new Mesh(MeshLibrary.switchLowData);
        MeshLibrary.switchNone = new Mesh(MeshLibrary.switchNoneData);
        MeshLibrary.crateMesh = new Mesh(MeshLibrary.crateData);
        MeshLibrary.coinMesh = new Mesh(MeshLibrary.coinData);
        MeshLibrary.arrowMesh = new Mesh(MeshLibrary.arrowData);
        MeshLibrary.arrowMeshAlt = new Mesh(MeshLibrary.arrowAltData);

        // Completes the slots skipped above: player 1 to 3, gumbel 4, slider 1, roller 0 and drone
        // 1 to 3, plus the remaining single meshes.
        MeshLibrary.playerMeshes[1] = new Mesh(MeshLibrary.playerData[1]);
        MeshLibrary.playerMeshes[2] = new Mesh(MeshLibrary.playerData[2]);
        MeshLibrary.playerMeshes[3] = new Mesh(MeshLibrary.playerData[3]);
        MeshLibrary.gumbelMeshes[4] = new Mesh(MeshLibrary.gumbelData[4]);
        MeshLibrary.sliderMeshes[1] = new Mesh(MeshLibrary.sliderData[1]);
        MeshLibrary.rollerMeshes[0] = new Mesh(MeshLibrary.rollerData[0]);
        MeshLibrary.droneMeshes[1] = new Mesh(MeshLibrary.droneData[1]);
        MeshLibrary.droneMeshes[2] = new Mesh(MeshLibrary.droneData[2]);
        MeshLibrary.droneMeshes[3] = new Mesh(MeshLibrary.droneData[3]);
        MeshLibrary.pickupMesh = new Mesh(MeshLibrary.pickupData);
        MeshLibrary.gateMesh = new Mesh(MeshLibrary.gateData);
        MeshLibrary.beaconMesh = new Mesh(MeshLibrary.beaconData);
        MeshLibrary.lockMesh = new Mesh(MeshLibrary.lockData);
	}

}

package app.render;

/**
 * Static store of raw mesh bytes and the Mesh objects built from them. Each data field must be set
 * before createMeshes runs, since Mesh reads byte 0 of its array.
 */
public class MeshLibrary {

	public static byte[] sphereData;
	public static byte[] coneData;
	public static byte[] cylinderData;
	public static byte[] torusData;
	public static byte[] capsuleData;

    public static byte[] wallData;
	public static byte[] floorData;
	public static byte[] ceilingData;
	public static byte[] pillarData;
	public static byte[] archData;
	public static byte[] stepData;
	public static byte[] ledgeData;
	public static byte[] beamData;
	public static byte[] railData;
	public static byte[] postData;

	/**
	 * Array sizes fix how many variants exist; createMeshes fills each index of each array exactly
	 * once.
	 */
	public static byte[][] slopeData = new byte[4][];
	public static byte[][] blockData = new byte[6][];
	public static byte[][] rampData = new byte[2][];
	public static byte[][] tileData = new byte[2][];
	public static byte[][] doorData = new byte[4][];
	public static byte[] boxData;

	public static Mesh sphereMesh;
	public static Mesh coneMesh;
	public static Mesh cylinderMesh;
	public static Mesh torusMesh;
	public static Mesh capsuleMesh;

    public static Mesh wallMesh;
	public static Mesh floorMesh;
	public static Mesh ceilingMesh;
	public static Mesh pillarMesh;
	public static Mesh archMesh;
	public static Mesh stepMesh;
	public static Mesh ledgeMesh;
	public static Mesh beamMesh;
	public static Mesh railMesh;
	public static Mesh postMesh;

	public static Mesh[] slopeMeshes = new Mesh[4];
	public static Mesh[] blockMeshes = new Mesh[6];
	public static Mesh[] rampMeshes = new Mesh[2];
	public static Mesh[] tileMeshes = new Mesh[2];
	public static Mesh[] doorMeshes = new Mesh[4];
	public static Mesh boxMesh;

	/**
	 * Needs a current GL context, since every Mesh generates buffer objects. The meshes do not
	 * depend on each other; call order only affects which buffer ids each one gets.
	 */
	public static void createMeshes() {
		// Indices are not filled in sequence, but by the end every slot of the five arrays holds a
		// Mesh.
		MeshLibrary.slopeMeshes[0] = new Mesh(MeshLibrary.slopeData[0]);
        MeshLibrary.blockMeshes[0] = new Mesh(MeshLibrary.blockData[0]);
        MeshLibrary.blockMeshes[1] = new Mesh(MeshLibrary.blockData[1]);
        MeshLibrary.blockMeshes[2] = new Mesh(MeshLibrary.blockData[2]);
        MeshLibrary.blockMeshes[3] = new Mesh(MeshLibrary.blockData[3]);
        MeshLibrary.blockMeshes[5] = new Mesh(MeshLibrary.blockData[5]);
        MeshLibrary.boxMesh = new Mesh(MeshLibrary.boxData);
        MeshLibrary.rampMeshes[0] = new Mesh(MeshLibrary.rampData[0]);
        MeshLibrary.tileMeshes[1] = new Mesh(MeshLibrary.tileData[1]);
        MeshLibrary.doorMeshes[0] = new Mesh(MeshLibrary.doorData[0]);

        MeshLibrary.sphereMesh = new Mesh(MeshLibrary.sphereData);

        MeshLibrary.wallMesh = new Mesh(MeshLibrary.wallData);
        MeshLibrary.floorMesh = new Mesh(MeshLibrary.floorData);
        MeshLibrary.ceilingMesh = new Mesh(MeshLibrary.ceilingData);
        MeshLibrary.pillarMesh = new Mesh(MeshLibrary.pillarData);
        MeshLibrary.archMesh = new Mesh(MeshLibrary.archData);
        MeshLibrary.stepMesh = new Mesh(MeshLibrary.stepData);
        MeshLibrary.ledgeMesh = new Mesh(MeshLibrary.ledgeData);
        MeshLibrary.beamMesh = new Mesh(MeshLibrary.beamData);
        MeshLibrary.railMesh = new Mesh(MeshLibrary.railData);
        MeshLibrary.postMesh = new Mesh(MeshLibrary.postData);

        MeshLibrary.slopeMeshes[1] = new Mesh(MeshLibrary.slopeData[1]);
        MeshLibrary.slopeMeshes[2] = new Mesh(MeshLibrary.slopeData[2]);
        MeshLibrary.slopeMeshes[3] = new Mesh(MeshLibrary.slopeData[3]);
        MeshLibrary.blockMeshes[4] = new Mesh(MeshLibrary.blockData[4]);
        MeshLibrary.rampMeshes[1] = new Mesh(MeshLibrary.rampData[1]);
        MeshLibrary.tileMeshes[0] = new Mesh(MeshLibrary.tileData[0]);
        MeshLibrary.doorMeshes[1] = new Mesh(MeshLibrary.doorData[1]);
        MeshLibrary.doorMeshes[2] = new Mesh(MeshLibrary.doorData[2]);
        MeshLibrary.doorMeshes[3] = new Mesh(MeshLibrary.doorData[3]);
        MeshLibrary.coneMesh = new Mesh(MeshLibrary.coneData);
        MeshLibrary.cylinderMesh = new Mesh(MeshLibrary.cylinderData);
        MeshLibrary.torusMesh = new Mesh(MeshLibrary.torusData);
        MeshLibrary.capsuleMesh = new Mesh(MeshLibrary.capsuleData);
	}

}
